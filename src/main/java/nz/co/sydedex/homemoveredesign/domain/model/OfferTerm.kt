/*
 * Groups a term's code, heading, description and full text with its list of individual Offer
 * entries.
 */
package nz.co.sydedex.homemoveredesign.domain.model

import androidx.annotation.Keep

@Keep
data class OfferTerm(
    val fullOfferString: String,
    val offerCode: String,
    val offerDescription: String,
    val offerHeading: String,
    val offers: List<Offer>
)
