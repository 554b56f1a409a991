/*
 * Wraps a list of RegistryAddress results, which may be empty.
 */
package nz.co.sydedex.alravo.domain.model

import androidx.annotation.Keep

@Keep
data class RegistryAddressMatch(val foundAddresses: List<RegistryAddress>)
