/*
 * Bundles both addresses, a site id and the OfferEnergy list into one request value.
 */
package nz.co.sydedex.homemovev2.domain.model

import androidx.annotation.Keep

@Keep
data class RatesRequest(
    val movingFromAddress: String,
    val siteId: String,
    val movingToAddress: String,
    val energyTypes: List<OfferEnergy>
)
