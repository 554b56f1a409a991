/*
 * Describes one registry address with its id, ICP and gas ICP identifiers, and its selected and
 * available energy types.
 */
package nz.co.sydedex.homemoveredesign.domain.model

import androidx.annotation.Keep

@Keep
data class RDRegistryAddress(
    val address: String,
    val addressId: String,
    val ICPIdentifier: String,
    val gasICPIdentifier: String,
    val energyTypesSelected: List<String>,
    val energyTypesAvailable: List<String>
)
