/*
 * Single-method callback; EligibilityDeepLinkHandler calls navigateTo when a link should open.
 */
package app.deeplink

import deeplink.DeepLink

interface DeepLinkNavigator {
    fun navigateTo(deepLink: DeepLink)
}
