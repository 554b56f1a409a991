/*
 * Describes one registry address with its id and its selected and available energy types.
 */
package nz.co.sydedex.alravo.domain.model

import androidx.annotation.Keep

@Keep
data class RegistryAddress(
    val address: String,
    val addressId: String,
    val energyTypesSelected: List<String>,
    val energyTypesAvailable: List<String>
)
