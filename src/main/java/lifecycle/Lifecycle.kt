package lifecycle

/**
 * Allow implementer to define what happens during various lifecycle changes.
 */
interface Lifecycle {
    /**
     * When [Fragment.onStart] is invoked.
     */
    fun onStart()

    /**
     * When [Fragment.onStop] is invoked.
     */
    fun onStop()
}
