/*
 * Extends DeepLink with a navigate step that each registered route overrides to drive a
 * NavigationController.
 */
package app.navigation

import deeplink.DeepLink

abstract class NavigationDestination(
    paths: List<String>,
    widgetType: String? = null,
    parameters: Map<String, String> = emptyMap(),
    url: String? = null
) : DeepLink(paths, widgetType, parameters, url) {
    abstract fun navigate(navigationController: NavigationController)
}
