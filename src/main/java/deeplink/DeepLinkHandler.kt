/*
 * Contract for acting on a matched deep link, with a DeepLinkable that defaults to null.
 */
package deeplink

interface DeepLinkHandler {
    fun handleDeepLink(deepLink: DeepLink, deepLinkable: DeepLinkable? = null)
}
