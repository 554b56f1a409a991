/*
 * Declares a single callback that receives any reported Throwable.
 */
package analytics

interface ErrorHandler {
    fun onError(exception: Throwable)
}
