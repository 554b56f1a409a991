/*
 * Names one energy connection; chargeClass and installType have defaults when omitted.
 */
package nz.co.sydedex.homemovev2.domain.model

import androidx.annotation.Keep

@Keep
data class OfferEnergy(
    val ICPIdentifier: String,
    val chargeClass: String = "PRIMARY",
    val installType: String = "RESIDENTIAL",
    val type: String
)
