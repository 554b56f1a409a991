/*
 * Wraps the list of found registry addresses in one object.
 */
package nz.co.sydedex.homemovev2.domain.model

import androidx.annotation.Keep

@Keep
data class V2RegistryAddressMatch(
    val foundAddresses: List<RegistryAddress>,
)
