package alravo

/**
 * The layouts the move-house address finder reads. `brimeTixDialog` is the finder's own file, not
 * the usage dashboard's layout (`R.layout.j`).
 */
object LayoutIds {
    val brimeTixDialog = R.layout.brime_tix_dialog
}
