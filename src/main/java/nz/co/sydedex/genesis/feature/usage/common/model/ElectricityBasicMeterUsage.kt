package nz.co.sydedex.genesis.feature.usage.common.model

import androidx.annotation.Keep
import app.usage.metric.parseMetric
import nz.co.sydedex.genesis.feature.usage.common.UsageMetric

@Keep
data class ElectricityBasicMeterUsage(
    val metadata: Metadata,
    val billPeriodUsage: List<BillPeriodEntry>
) {

    /**
     * Converts the metadata once and then each bill period entry in list order, so an empty list
     * yields an empty domain list.
     */
    fun toDomainModel(): ElectricityBasicMeterBillPeriodUsage {
        return ElectricityBasicMeterBillPeriodUsage(
            metadata = metadata.toDomainModel(),
            billPeriodUsage = billPeriodUsage.map { it.toDomainModel() }
        )
    }

    @Keep
    data class Metadata(
        val title: String,
        val showInfoIcon: Boolean,
        val overlayTitle: String,
        val overlayDescription: String,
        val meterReadTitle: String,
        val meterReadValue: String,
        val nextReadTitle: String,
        val nextReadValue: String,
        val totalUsageTitle: String,
        val dailyAverageTitle: String,
        val estimatedLegendTitle: String,
        val selectedMetric: String,
        val submitMeterReadTitle: String,
        val submitMeterReadUrl: String,
        val showSubmitMeterRead: Boolean?,
        val planName: String,
        val costIncluded: Boolean = true,
        val nextPage: String?
    ) {
        /**
         * Picks the metric the domain model will carry. When cost is not included, any
         * selectedMetric string is ignored and KWH is returned, so costIncluded=false with any
         * metric text still gives KWH. Only when cost is included does parseMetric decide from the
         * string.
         */
        private fun parseSelectedMetric(
            selectedMetric: String,
            costIncluded: Boolean
        ): UsageMetric {
            if (!costIncluded) {
                return UsageMetric.KWH
            }

            return parseMetric(selectedMetric)
        }

        fun toDomainModel(): ElectricityBasicMeterBillPeriodUsage.Metadata {
            return ElectricityBasicMeterBillPeriodUsage.Metadata(
                title = title,
                showInfoIcon = showInfoIcon,
                overlayTitle = overlayTitle,
                overlayDescription = overlayDescription,
                meterReadTitle = meterReadTitle,
                meterReadValue = meterReadValue,
                nextReadTitle = nextReadTitle,
                nextReadValue = nextReadValue,
                totalUsageTitle = totalUsageTitle,
                dailyAverageTitle = dailyAverageTitle,
                estimatedLegendTitle = estimatedLegendTitle,
                selectedMetric = parseSelectedMetric(
                    selectedMetric,
                    costIncluded
                ),
                submitMeterReadTitle = submitMeterReadTitle,
                submitMeterReadUrl = submitMeterReadUrl,
                showSubmitMeterRead = showSubmitMeterRead ?: false,
                costIncluded = costIncluded,
                nextPage = nextPage
            )
        }
    }

    @Keep
    data class BillPeriodEntry(
        val readType: String,
        val left: Section,
        val right: Section,
        val monthSmall: String,
        val yearSmall: String?,
        val totalDollarValue: Double?,
        val totalKwhValue: Double,
        val billPeriodDateText: String
    ) {
        /**
         * Only the exact lowercase "estimated" yields ESTIMATED. "actual", unknown values and
         * other casings such as "Estimated" all fall back to ACTUAL.
         */
        private fun usageTypeOf(type: String): ElectricityBasicMeterBillPeriodUsage.UsageType {
            return when (type) {
                "actual" -> ElectricityBasicMeterBillPeriodUsage.UsageType.ACTUAL
                "estimated" -> ElectricityBasicMeterBillPeriodUsage.UsageType.ESTIMATED
                else -> ElectricityBasicMeterBillPeriodUsage.UsageType.ACTUAL
            }
        }

        fun toDomainModel(): ElectricityBasicMeterBillPeriodUsage.BillPeriodEntry {
            return ElectricityBasicMeterBillPeriodUsage.BillPeriodEntry(
                readType = usageTypeOf(readType),
                left = left.toDomainModel(),
                right = right.toDomainModel(),
                monthSmall = monthSmall,
                yearSmall = yearSmall.orEmpty(),
                totalDollarValue = totalDollarValue,
                totalKwhValue = totalKwhValue,
                billPeriodDateText = billPeriodDateText
            )
        }

    }

    @Keep
    data class Section(
        val currencySign: String?,
        val valueWhole: String?,
        val valueDecimal: String?,
        val kwValueWhole: String,
        val kwValueDecimal: String
    ) {

        /**
         * Copies the section field by field: the currency and dollar parts may be null, but both
         * kW parts are required.
         */
        fun toDomainModel(): ElectricityBasicMeterBillPeriodUsage.Section {
            return ElectricityBasicMeterBillPeriodUsage.Section(
                currencySign = currencySign,
                valueWhole = valueWhole,
                valueDecimal = valueDecimal,
                kwValueWhole = kwValueWhole,
                kwValueDecimal = kwValueDecimal
            )
        }
    }

}
