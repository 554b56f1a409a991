/*
 * Pairs an optional date string with an optional usage breakdown.
 */
package nz.co.sydedex.generationmix.domain.model

import androidx.annotation.Keep

@Keep
data class DailyUsageImpact (
    val date: String? = null,
    val usageInKWh: UsageInKWh? = null
) {
    /**
     * Holds non-null Float totals split into ecoFriendly and nonEcoFriendly parts.
     */
    @Keep
    data class UsageInKWh(
        val total: Float,
        val ecoFriendly: Float,
        val nonEcoFriendly: Float,
    )
}
