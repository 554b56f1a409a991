/*
 * Callback for a URL outcome; both values may be null.
 */
package app.alravo

interface AlraVoUrlView {
    fun onUrlResult(url: String?, result: Boolean?)
    fun onResult(result: Boolean?)
}
