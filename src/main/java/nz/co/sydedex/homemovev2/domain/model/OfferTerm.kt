/*
 * One term's heading, description, offer code, full text and its individual offers.
 */
package nz.co.sydedex.homemovev2.domain.model

import androidx.annotation.Keep

@Keep
data class OfferTerm(
    val fullOfferString: String,
    val offerCode: String,
    val offerDescription: String,
    val offerHeading: String,
    val offers: List<Offer>
)
