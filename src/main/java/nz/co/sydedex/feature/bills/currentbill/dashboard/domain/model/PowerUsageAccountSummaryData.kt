/*
 * Holds an account summary: a title, a number, an error flag and a mutable item list, which copy()
 * shares rather than duplicates.
 */
package nz.co.sydedex.feature.bills.currentbill.dashboard.domain.model

import androidx.annotation.Keep

@Keep
data class PowerUsageAccountSummaryData(
    val customerTitle: String = "",
    val customerNumber: String = "",
    val errorLoading: Boolean = false,
    val items: MutableList<PowerUsageAccountSummaryDataItem> = mutableListOf()
)
