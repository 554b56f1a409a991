package app.usage.billing

import nz.co.sydedex.genesis.feature.usage.common.UsageMetric

/**
 * Maps the natural gas usage domain model to the view models the usage chart shows.
 */
object BillRecordCodec {

    fun mapToVm(entry: NaturalPriroRo.BillPeriodEntry, metric: UsageMetric) = BillPeriodEntryViewModel(
        entry.readType,
        entry.monthSmall,
        entry.yearSmall,
        if (metric == UsageMetric.DOLLARS) entry.totalDollarValue ?: 0.0 else entry.totalKwhValue
    )

    fun mapToVm(metadata: NaturalPriroRo.UsageMetadata) = with(metadata) {
        UsageMetadata(planName, meterReadTitle, meterReadValue, nextReadTitle, nextReadValue, estimatedLegendTitle,
            selectedMetric, totalUsageTitle, submitMeterReadTitle, submitMeterReadUrl, showSubmitMeterRead, costIncluded)
    }
}
