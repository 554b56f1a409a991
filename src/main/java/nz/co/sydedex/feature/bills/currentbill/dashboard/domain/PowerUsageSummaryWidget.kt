/*
 * Holds the data for a usage widget: optional left and right sections, a ratio, expand flags and
 * an account summary, each defaulting to null or false.
 */
package nz.co.sydedex.feature.bills.currentbill.dashboard.domain

import androidx.annotation.Keep
import nz.co.sydedex.feature.bills.currentbill.dashboard.domain.model.PowerUsageAccountSummaryData

@Keep
data class PowerUsageSummaryWidget(
    val left: Section? = null,
    val right: Section? = null,
    val ratio: Double? = null,
    val expandable: Boolean = false,
    val expanded: Boolean = false,
    val overviewData: PowerUsageAccountSummaryData? = null
) {

    /**
     * Nothing ties value to valueWhole and valueDecimal, so whoever builds a Section keeps them
     * consistent.
     */
    @Keep
    data class Section(
        val title: String,
        val value: Double,
        val unit: String,
        val valueWhole: String,
        val valueDecimal: String,
        val subTitle: String
    )
}
