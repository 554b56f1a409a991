package callback

/**
 * Told when a widget asks to leave for its details: the usage graph widget's tap.
 */
interface DismissListener {
    fun onDismiss()
}
