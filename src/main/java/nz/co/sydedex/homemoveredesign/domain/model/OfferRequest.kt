/*
 * Groups a list of OfferEnergy entries into one request object.
 */
package nz.co.sydedex.homemoveredesign.domain.model

import androidx.annotation.Keep

@Keep
data class OfferRequest(
    val energyTypes: List<OfferEnergy>
)
