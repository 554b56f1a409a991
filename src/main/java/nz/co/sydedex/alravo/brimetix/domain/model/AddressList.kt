/*
 * Wraps a search response: a success flag and its addresses.
 */
package nz.co.sydedex.alravo.brimetix.domain.model

import androidx.annotation.Keep

@Keep data class AddressList(
    val success: Boolean,
    val addresses: List<Address>
)
