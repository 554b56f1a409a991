/*
 * Bundles offer data for a banner. Every field has a default, so Banner() gives an intro state
 * with no offers and no energy types.
 */
package nz.co.sydedex.homemovev2.domain.model

import androidx.annotation.Keep

@Keep
data class Banner(
    val offers: AlraVoOffers?=null,
    val isOfferIntro: Boolean=true,
    val isFixedTerm:Boolean?=null,
    val isFixedTermPlan:Boolean=false,
    val energyTypes: List<String> = emptyList(),
    val selectedOffer: OfferTerm? = null,
    val optionInfoOffers: Offers?=null,
    val loyaltyBonus: LoyaltyBonus?=null
)
