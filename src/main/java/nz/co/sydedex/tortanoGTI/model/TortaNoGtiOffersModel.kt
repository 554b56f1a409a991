/*
 * Groups an offers description with separate lists of active and accepted offers.
 */
package nz.co.sydedex.tortanoGTI.model

import androidx.annotation.Keep

@Keep
data class TortaNoGtiOffersModel(
    val offersDescription: String,
    val activeOffers: List<OfferGtiModel>,
    val acceptedOffers: List<OfferGtiModel>
)
