/*
 * Declares one operation: open the web address given as a string.
 */
package app.activity

interface WebLinkHandler {
    fun openUrl(url: String)
}
