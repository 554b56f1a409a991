package app.support

/**
 * Opens web pages: in the app's web view or in another app.
 */
interface SupportNavigator {
    fun openWebPage(url: String)
    fun openLink(url: String)
    fun openExternalUrl(url: String)
}
