/*
 * Marks one hour as eco-friendly, not eco-friendly, or unknown when null; the flag can be changed
 * after creation.
 */
package nz.co.sydedex.tortanoGTI.model

import androidx.annotation.Keep

@Keep
data class EcoHour(
    val hour: Int,
    var ecoFriendly: Boolean?
)
