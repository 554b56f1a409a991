/*
 * Holds the summary text and image URL that the account summary widget displays.
 */
package nz.co.sydedex.feature.account.summary.dashboardredesign.domain

import androidx.annotation.Keep

@Keep
data class DRDAccountSummaryModel(
    val summary: String,
    val imageUrl: String
)
