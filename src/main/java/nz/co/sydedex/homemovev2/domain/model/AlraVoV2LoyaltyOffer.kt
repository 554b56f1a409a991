/*
 * Wraps one nullable LoyaltyBonus, so an offer can have no bonus.
 */
package nz.co.sydedex.homemovev2.domain.model

import androidx.annotation.Keep

@Keep
data class AlraVoV2LoyaltyOffer(
    val loyaltyBonus: LoyaltyBonus?
)
