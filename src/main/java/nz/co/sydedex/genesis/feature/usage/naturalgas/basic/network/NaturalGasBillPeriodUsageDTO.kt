package nz.co.sydedex.genesis.feature.usage.naturalgas.basic.network

import androidx.annotation.Keep
import app.usage.billing.NaturalPriroRo
import app.usage.metric.parseMetric
import nz.co.sydedex.genesis.feature.usage.common.UsageMetric

@Keep
data class NaturalGasBillPeriodUsageDTO(
    val metadata: Metadata,
    val billPeriodUsage: List<BillPeriodEntry>
) {

    /**
     * An empty billPeriodUsage gives an empty entry list, and the metadata is still converted.
     */
    fun toDomainModel(): NaturalPriroRo {
        return NaturalPriroRo(metadata.toDomainModel(), billPeriodUsage.map {
            return@map it.toDomainModel()
        })
    }

    @Keep
    data class Metadata(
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
         * When cost is excluded, the metric string is ignored and KWH is forced. For example,
         * selectedMetric "x" with costIncluded false gives KWH. Otherwise the string goes to
         * parseMetric unchanged.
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

        /**
         * A null showSubmitMeterRead becomes false, so the domain flag is never null. The other
         * fields are copied as they are.
         */
        fun toDomainModel(): NaturalPriroRo.UsageMetadata {
            return NaturalPriroRo.UsageMetadata(
                meterReadTitle = meterReadTitle,
                meterReadValue = meterReadValue,
                nextReadTitle = nextReadTitle,
                nextReadValue = nextReadValue,
                totalUsageTitle = totalUsageTitle,
                dailyAverageTitle = dailyAverageTitle,
                estimatedLegendTitle = estimatedLegendTitle,
                selectedMetric = parseSelectedMetric(selectedMetric, costIncluded),
                submitMeterReadTitle = submitMeterReadTitle,
                submitMeterReadUrl = submitMeterReadUrl,
                showSubmitMeterRead = showSubmitMeterRead ?: false,
                planName = planName,
                costIncluded = costIncluded,
                nextPage = nextPage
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
         * Currency and money parts may pass through as null, while both kw parts are always
         * present.
         */
        fun toDomainModel(): NaturalPriroRo.BillSection {
            return NaturalPriroRo.BillSection(
                currencySign = currencySign,
                valueWhole = valueWhole,
                valueDecimal = valueDecimal,
                kwValueWhole = kwValueWhole,
                kwValueDecimal = kwValueDecimal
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
        val billPeriodDateText: String,
        val date: String?
    ) {
        /**
         * Matching is exact and case-sensitive, so any other string, such as "Estimated" or "",
         * falls back to ACTUAL.
         */
        private fun usageTypeOf(type: String): NaturalPriroRo.ReadType {
            return when (type) {
                "actual" -> NaturalPriroRo.ReadType.ACTUAL
                "estimated" -> NaturalPriroRo.ReadType.ESTIMATED
                else -> NaturalPriroRo.ReadType.ACTUAL // set default
            }
        }

        /**
         * A null yearSmall becomes an empty string, while totalDollarValue stays nullable in the
         * domain entry.
         */
        fun toDomainModel(): NaturalPriroRo.BillPeriodEntry {
            return NaturalPriroRo.BillPeriodEntry(
                readType = usageTypeOf(readType),
                left = left.toDomainModel(),
                right = right.toDomainModel(),
                monthSmall = monthSmall,
                yearSmall = yearSmall ?: "",
                totalDollarValue = totalDollarValue,
                totalKwhValue = totalKwhValue,
                billPeriodDateText = billPeriodDateText
            )
        }
    }
}
