package alravo

/**
 * The layouts the move-house address finder reads. Its short name `j` is also the usage
 * dashboard's layout (`R.layout.j`), so here it points at the finder's own file.
 */
object LayoutIds {
    val j = R.layout.brime_tix_dialog
}
