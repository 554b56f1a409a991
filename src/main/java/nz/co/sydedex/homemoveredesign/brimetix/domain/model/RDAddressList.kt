/*
 * Holds a success flag together with the addresses returned alongside it.
 */
package nz.co.sydedex.homemoveredesign.brimetix.domain.model

import androidx.annotation.Keep

@Keep
data class RDAddressList(
    val success: Boolean,
    val addresses: List<RDAddress>
)
