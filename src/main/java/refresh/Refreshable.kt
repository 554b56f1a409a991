package refresh

/**
 * Interface to indicate that this view can be refreshed
 *
 */
interface Refreshable {
    /**
     * Implemented by views that can reload their content on request.
     */
    fun refresh3()
}
