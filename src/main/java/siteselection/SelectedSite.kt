/*
 * Mutable pair of billing account and site ids, both defaulting to empty.
 */
package siteselection

data class SelectedSite(
        @get:JvmName("getBillingAccountId")
        var billingAccountId: String = "",
        @get:JvmName("getSiteId")
        var siteId: String = "")
