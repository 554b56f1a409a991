/*
 * Holds one bill period's usage as immutable values for display: the selected metric, whether cost
 * is included, period-wide metadata and a list of per-day entries. Metadata pairs raw numbers with
 * ready-made strings, often split into whole and decimal parts. Each day carries two Usage
 * readings, a type and an order value, and Usage.getValueDisplay picks cost or kWh text from one
 * flag.
 */
package nz.co.sydedex.genesis.feature.usage.common.model

import androidx.annotation.Keep
import nz.co.sydedex.genesis.feature.usage.common.UsageMetric

@Keep
data class CombinedBillPeriodUsage(
    val selectedMetric: UsageMetric,
    val costIncluded: Boolean,
    val metadata: Metadata,
    val dailyUsage: List<DailyUsage>
) {

    @Keep
    data class Metadata(
        val header: Header,
        val left: Section,
        val right: Section,
        val tortaNoTitle: String,
        val hasTortaNo: Boolean,
        val progressBar: ProgressBar,
        val electricityUsedDisplayNZD: String?,
        val naturalGasUsedDisplayNZD: String?,
        val electricityUsedDisplayKw: String?,
        val naturalGasUsedDisplayKw: String?,
        val estimateUsageInfo: Info,
        val estimateBillInfo: Info,
        val dailyAverage: DailyAverage,
        val hasAdvancedNaturalGas: Boolean,
    ) {
        @Keep
        data class Header(
            val title: String,
            val startDay: String,
            val startMonth: String,
            val startYear: String,
            val endDay: String,
            val endMonth: String,
            val endYear: String
        )

        /**
         * The kWh strings are non-null while value, currencySign and the money parts are nullable,
         * so a section can exist without any cost figures.
         */
        @Keep
        data class Section(
            val title: String,
            val subTitle: String,
            val kwValueWhole: String,
            val kwValueDecimal: String,
            val value: Double?,
            val currencySign: String?,
            val valueWhole: String?,
            val valueDecimal: String?
        )

        /**
         * Nothing here bounds ratio; it is stored exactly as given.
         */
        @Keep
        data class ProgressBar(
            val leftDisplay: String,
            val rightDisplay: String,
            val ratio: Double
        )

        @Keep
        data class Info(
            val title: String,
            val description: String,
            val closeButtonText: String
        )

        /**
         * Only the cost fields are nullable; kw and its whole and decimal strings are always
         * present.
         */
        @Keep
        data class DailyAverage(
            val unroundedCost: Double?,
            val costNZD: Double?,
            val currencySign: String?,
            val dollars: String?,
            val cents: String?,
            val kw: Double,
            val kwWhole: String,
            val kwDecimal: String,
            val title: String
        )
    }

    /**
     * order is kept apart from the date strings, and nothing in this class sorts by it.
     */
    @Keep
    data class DailyUsage(
        val shortDayDisplay: String,
        val dayOfMonth: String,
        val dateDisplay: String,
        val electricityUsage: Usage,
        val priroRo: Usage,
        val type: DailyUsageType,
        val order: Long
    ) {
        enum class DailyUsageType { ACTUAL, EMPTY, TORTANO }

        @Keep
        data class Usage(
            val costValue: Double?,
            val costDisplay: String?,
            val kwhValue: Double?,
            val kwhDisplay: String?,
        ) {
            /**
             * Returns costDisplay when isDollars is true, otherwise kwhDisplay; for example, false
             * yields kwhDisplay even if costDisplay is set. Either may be null.
             */
            fun getValueDisplay(isDollars: Boolean): String? {
                return when (isDollars) {
                    true -> costDisplay
                    else -> kwhDisplay
                }
            }
        }
    }
}
