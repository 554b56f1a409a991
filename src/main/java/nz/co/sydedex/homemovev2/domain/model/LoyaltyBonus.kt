/*
 * Pairs a code and heading with an Int amount in one immutable value.
 */
package nz.co.sydedex.homemovev2.domain.model

import androidx.annotation.Keep

@Keep
data class LoyaltyBonus(
    val code: String,
    val offerHeading: String,
    val amount: Int
)
