/*
 * Models the content of a bill insight screen as one immutable tree rooted at BillInsightData: a
 * header, a disclaimer, three bills and a list of daily usage entries. Each bill exposes a dollar
 * and a kWh BillValue, each built from Consumption figures, plus an optional LastYear comparison.
 * The upcoming bill differs by typing its values as UpcomingBillValue, so callers holding it can
 * read forecast consumption without casting.
 */
package nz.co.sydedex.usage.billinsight.screen.data

import androidx.annotation.Keep
import nz.co.brarora.appcommons.ui.StyledString
import nz.co.sydedex.genesis.feature.usage.common.UsageMetric

@Keep
data class BillInsightData(
    val selectedMetric: UsageMetric,
    val header: Header,
    val informationDisclaimer: InformationDisclaimer,
    val canShowLastYear: Boolean,
    val showLastYearLabel: String? = null,
    val upcomingBill: Bill.UpcomingBill,
    val lastBill: Bill.ExistingBill,
    val previousBill: Bill.ExistingBill,
    val dailyUsageTitle: String,
    val discountedDailyUsage: List<DiscountedDailyUsage>,
) {
    /**
     * Prints only the metric, the last-year flag and the daily usage title, so logs omit the
     * address, bills and daily entries; the data-class equals and hashCode still cover every
     * property.
     */
    override fun toString(): String =
        """
        selectedMetric:$selectedMetric, canShowLastYear:$canShowLastYear, dailyUsageTitle:$dailyUsageTitle
    """.trimIndent()

    @Keep
    data class Header(val address: String)

    @Keep
    data class InformationDisclaimer(
        val title: String,
        val body: String,
    )

    @Keep
    sealed class Bill(
        val title: String,
        val barColour: String,
        val dateRange: String,
        val daysInBill: String,
        val insightAsMarkdown: InsightAsMarkdown,
        val lastYear: LastYear?,
    ) {
        // Subclasses supply these through override vals, which lets UpcomingBill narrow their type
        // while code holding a plain Bill still reads them as BillValue.
        abstract val dollars: BillValue
        abstract val kWh: BillValue

        @Keep
        data class InsightAsMarkdown(
            val description: String,
            val descriptionSubstrings: List<StyledString>,
        )

        // Plain classes rather than data classes, so two bills with identical values compare equal
        // only when they are the same instance.
        @Keep
        class ExistingBill(
            title: String,
            barColour: String,
            dateRange: String,
            daysInBill: String,
            insightAsMarkdown: InsightAsMarkdown,
            lastYear: LastYear?,
            override val dollars: BillValue,
            override val kWh: BillValue,
        ) : Bill(title, barColour, dateRange, daysInBill, insightAsMarkdown, lastYear)

        @Keep
        class UpcomingBill(
            title: String,
            barColour: String,
            dateRange: String,
            daysInBill: String,
            insightAsMarkdown: InsightAsMarkdown,
            lastYear: LastYear?,
            val forecastUsageLabel: String,
            val actualUsageLabel: String,
            val asAt: String,
            val daysProgressedRatio: Double,
            override val dollars: BillValue.UpcomingBillValue,
            override val kWh: BillValue.UpcomingBillValue,
        ) : Bill(title, barColour, dateRange, daysInBill, insightAsMarkdown, lastYear)
    }

    @Keep
    open class BillValue(
        val heading: String,
        val actualUsageLabel: String?,
        val actualConsumption: Consumption,
    ) {
        /**
         * Passes null as actualUsageLabel, so any label for an upcoming bill has to come from
         * UpcomingBill.actualUsageLabel instead.
         */
        @Keep
        class UpcomingBillValue(
            heading: String,
            actualConsumption: Consumption,
            val forecastConsumption: Consumption,
        ) : BillValue(heading, null, actualConsumption)
    }

    /**
     * Holds one figure both as the raw Float and as preformatted text pieces, letting views render
     * parts such as whole and decimal separately without reformatting raw.
     */
    @Keep
    data class Consumption(
        val raw: Float,
        val rounded: String,
        val whole: String,
        val decimal: String,
        val unit: String,
        val fullDescription: String,
        val roundedDescription: String,
    )

    @Keep
    data class LastYear(
        val dollars: BillValue,
        val kWh: BillValue,
        val barColour: String,
    )

    @Keep
    data class DiscountedDailyUsage(
        val kw: Double,
        val kwWhole: String,
        val kwDecimal: String,
        val unroundedCost: Double,
        val currencySign: String,
        val costNZD: Double,
        val dollars: String,
        val cents: String,
        val id: String,
        val startDate: String,
        val endDate: String,
        val order: Long,
        val type: String,
        val intervalType: String,
        val date: String,
        val weekDayTiny: String,
        val isBusinessDay: Boolean,
        val day: String,
        val costDisplayText: String,
        val kwDisplayText: String,
        val title: String,
        val subTitle: String,
        val header: String,
    )
}
