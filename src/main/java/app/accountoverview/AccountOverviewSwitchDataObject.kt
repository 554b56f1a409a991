/*
 * Holds customer and account labels, a site-switch flag and the selected billing account's site
 * count.
 */
package app.accountoverview

data class AccountOverviewSwitchDataObject(
    val customerName: String,
    val customerNumber: String,
    val accountTitle: String,
    val shouldShowSiteSwitch: Boolean,
    val selectedBillingAccountSiteCount: Int
)
