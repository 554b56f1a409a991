/*
 * Wraps one loyalty bonus, which may be null and needs checking.
 */
package nz.co.sydedex.homemoveredesign.domain.model

import androidx.annotation.Keep

@Keep
data class AlraVoRDLoyaltyOffer(
    val loyaltyBonus: LoyaltyBonus?
)
