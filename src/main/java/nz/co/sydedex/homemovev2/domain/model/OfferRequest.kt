/*
 * Groups the energy entries that make up one offer request.
 */
package nz.co.sydedex.homemovev2.domain.model

import androidx.annotation.Keep

@Keep
data class OfferRequest(
    val energyTypes: List<OfferEnergy>
)
