/*
 * Callbacks for opening a URL and for submit and cancel actions.
 */
package app.web

interface WebLinkListener {
    fun openUrl(url: String)

    fun onSubmit()
    fun onCancel()
}
