/*
 * Abstraction for opening a web address given as a string.
 */
package app.webapp

interface WebAppLauncher {
    fun openUrl(url: String)
}
