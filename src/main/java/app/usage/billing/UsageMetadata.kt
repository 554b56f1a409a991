package app.usage.billing

import nz.co.sydedex.genesis.feature.usage.common.UsageMetric

/**
 * Unlike NaturalPriroRo.UsageMetadata, planName is nullable and there is no nextPage.
 */
data class UsageMetadata(
    val planName: String?,
    val meterReadTitle: String,
    val meterReadValue: String,
    val nextReadTitle: String,
    val nextReadValue: String,
    val estimatedLegendTitle: String,
    val selectedMetric: UsageMetric,
    val totalUsageTitle: String,
    val submitMeterReadTitle: String,
    val submitMeterReadUrl: String,
    val showSubmitMeterRead: Boolean,
    val costIncluded: Boolean
)
