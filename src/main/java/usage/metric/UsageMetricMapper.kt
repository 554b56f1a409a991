package usage.metric

import nz.co.sydedex.genesis.feature.usage.common.UsageMetric

/**
 * Convert plan usage metric string representation to domain usage metric enum value
 *
 * @return [UsageMetric]
 * @throws [IllegalArgumentException] thrown if an unexpected value is passed
 */
internal fun toUsageMetric(selectedMetric: String): UsageMetric {
    // Matching is exact and case sensitive, so "KW" or an empty string throws.
    return when (selectedMetric) {
        "kw" -> UsageMetric.KWH
        "dollar" -> UsageMetric.DOLLARS
        else -> throw IllegalArgumentException("Unexpected selected metric value $selectedMetric")
    }
}
