/*
 * Holds the values a banner is built from; every field has a default, so an empty call gives an
 * intro banner with no offers, terms or energy types.
 */
package nz.co.sydedex.homemoveredesign.domain.model

import androidx.annotation.Keep

@Keep
data class Banner(
    val offers: AlraVoOffers? = null,
    val isOfferIntro: Boolean = true,
    val isFixedTerm: Boolean? = null,
    val isFixedTermPlan: Boolean = false,
    val energyTypes: List<String> = emptyList(),
    val selectedOffer: OfferTerm? = null,
    val optionInfoOffers: Offers? = null,
    val loyaltyBonus: LoyaltyBonus? = null
)
