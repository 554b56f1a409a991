/*
 * Holds an address, its id, two ICP identifiers and the selected and available energy types as
 * strings.
 */
package nz.co.sydedex.homemovev2.domain.model

import androidx.annotation.Keep

@Keep
data class RegistryAddress(
    val address: String,
    val addressId: String,
    val ICPIdentifier: String,
    val gasICPIdentifier: String,
    val energyTypesSelected: List<String>,
    val energyTypesAvailable: List<String>
)
