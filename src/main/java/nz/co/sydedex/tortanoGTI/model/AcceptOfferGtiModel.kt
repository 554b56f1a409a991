/*
 * Bundles the loyalty account, member, campaign offer, quantity and code used to accept one offer.
 */
package nz.co.sydedex.tortanoGTI.model

import androidx.annotation.Keep

@Keep
data class AcceptOfferGtiModel(
    val loyaltyAccountId: String,
    val memberId: String,
    val campaignOfferId: String,
    val quantity:Int,
    val offerCode:String
)
