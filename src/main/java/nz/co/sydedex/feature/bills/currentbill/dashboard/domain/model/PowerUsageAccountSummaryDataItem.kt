/*
 * Holds one summary row: a title, a value stored as text, and its unit kept separate.
 */
package nz.co.sydedex.feature.bills.currentbill.dashboard.domain.model

import androidx.annotation.Keep

@Keep
data class PowerUsageAccountSummaryDataItem(
    val title: String,
    val value: String,
    val unit: String
)
