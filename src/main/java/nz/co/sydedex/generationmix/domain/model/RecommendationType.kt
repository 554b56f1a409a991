/*
 * Gives each of the two recommendation kinds a camel-case string value.
 */
package nz.co.sydedex.generationmix.domain.model

import androidx.annotation.Keep

@Keep
enum class RecommendationType(val string: String) {
    REDUCE_USAGE("reduceUsage"),
    PLAN_AHEAD("planAhead")
}
