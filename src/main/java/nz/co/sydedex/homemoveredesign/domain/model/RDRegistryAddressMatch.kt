/*
 * Holds the registry addresses found in a match, as a list that may be empty.
 */
package nz.co.sydedex.homemoveredesign.domain.model

import androidx.annotation.Keep

@Keep
data class RDRegistryAddressMatch(
    val foundAddresses: List<RDRegistryAddress>
)
