/*
 * Declares dependency injection into BillingAccountTopBarFragment for the billing switcher.
 */
package app.dashboard.switcher

import app.billing.topbar.BillingAccountTopBarFragment

interface BillingSwitcherInjector {
    fun inject(target: BillingAccountTopBarFragment)
}
