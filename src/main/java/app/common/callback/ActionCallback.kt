package app.common.callback

/**
 * Callback which gets called when some action is triggered.
 */
interface ActionCallback {
    /**
     * Called with no arguments, so the action passes no data to the receiver.
     */
    fun onAction()
}
