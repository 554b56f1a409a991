/*
 * Maps "kw" to KWH and "dollar" to DOLLARS; any other string, including one in a different case,
 * throws IllegalArgumentException.
 */
package usage

import nz.co.sydedex.genesis.feature.usage.common.UsageMetric

object UsageMetricMapper {

  fun toUsageMetric(selectedMetric: String) = when (selectedMetric) {
    "kw" -> UsageMetric.KWH
    "dollar" -> UsageMetric.DOLLARS
    else -> throw IllegalArgumentException("Unexpected selected metric value $selectedMetric")
  }
}
