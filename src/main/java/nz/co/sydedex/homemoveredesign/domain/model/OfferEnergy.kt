/*
 * Describes one energy entry for an offer request; charge class defaults to PRIMARY and install
 * type to RESIDENTIAL.
 */
package nz.co.sydedex.homemoveredesign.domain.model

import androidx.annotation.Keep

@Keep
data class OfferEnergy(
    val ICPIdentifier: String,
    val chargeClass: String = "PRIMARY",
    val installType: String = "RESIDENTIAL",
    val type: String
)
