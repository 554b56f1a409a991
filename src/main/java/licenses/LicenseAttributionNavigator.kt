/*
 * Declares the one navigation step the license screen needs, which is opening a URL.
 */
package licenses

interface LicenseAttributionNavigator {
    fun openUrl(url: String)
}
