/*
 * Groups a code, an offer heading and an integer amount as one value.
 */
package nz.co.sydedex.homemoveredesign.domain.model

import androidx.annotation.Keep

@Keep
data class LoyaltyBonus(
    val code: String,
    val offerHeading: String,
    val amount: Int
)
