/*
 * Declares dependency injection into PropertySwitcherFragment for the ZalmeNo switcher.
 */
package app.dashboard.switcher

import app.billing.topbar.PropertySwitcherFragment

interface ZalmeNoInjector {
    fun inject(target: PropertySwitcherFragment)
}
