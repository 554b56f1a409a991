/*
 * Natural gas usage data: page metadata plus one entry per bill period, each with left and right
 * bill sections and dollar and kWh totals that BillRecordCodec maps into chart view models.
 */
package app.usage.billing

import nz.co.sydedex.genesis.feature.usage.common.UsageMetric

data class NaturalPriroRo(
    val metadata: UsageMetadata,
    val billPeriodUsage: List<BillPeriodEntry>
) {

    enum class ReadType(val value: Int) {
        ACTUAL(0),
        ESTIMATED(1)
    }

    /**
     * nextPage is the only nullable field in this metadata.
     */
    data class UsageMetadata(
        val meterReadTitle: String,
        val meterReadValue: String,
        val nextReadTitle: String,
        val nextReadValue: String,
        val totalUsageTitle: String,
        val dailyAverageTitle: String,
        val estimatedLegendTitle: String,
        val selectedMetric: UsageMetric,
        val submitMeterReadTitle: String,
        val submitMeterReadUrl: String,
        val showSubmitMeterRead: Boolean,
        val planName: String,
        val costIncluded: Boolean,
        val nextPage: String?
    )

    /**
     * The currency parts may be null, while the kWh parts are always present.
     */
    data class BillSection(
        val currencySign: String?,
        val valueWhole: String?,
        val valueDecimal: String?,
        val kwValueWhole: String,
        val kwValueDecimal: String
    )

    /**
     * If totalDollarValue is null, the mapper shows 0.0 when dollars are selected.
     */
    data class BillPeriodEntry(
        val readType: ReadType,
        val left: BillSection,
        val right: BillSection,
        val monthSmall: String,
        val yearSmall: String,
        val totalDollarValue: Double?,
        val totalKwhValue: Double,
        val billPeriodDateText: String
    )
}
