/*
 * Maps selected-metric strings to UsageMetric values and formats interval types as display text.
 */
package app.usage.metric

import nz.co.sydedex.genesis.feature.usage.common.UsageIntervalType
import nz.co.sydedex.genesis.feature.usage.common.UsageMetric

/**
 * Accepts only the exact, case-sensitive strings kw and dollar; anything else throws
 * IllegalArgumentException.
 */
fun parseMetric(selectedMetric: String): UsageMetric {
    return when (selectedMetric) {
        "kw" -> UsageMetric.KWH
        "dollar" -> UsageMetric.DOLLARS
        else -> throw IllegalArgumentException("Unexpected selected metric value $selectedMetric")
    }
}

/**
 * Keeps the first character of toString and lowercases the rest, so DAILY gives Daily; an empty
 * string makes first() throw.
 */
fun UsageIntervalType.formatIntervalType(): String {
    return "${toString().first()}${toString().substring(1).lowercase()}"
}
