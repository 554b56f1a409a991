/*
 * All fields default, so AlraVoV2Detail() is fixed-term with a blank address, date and addressId.
 */
package nz.co.sydedex.homemovev2.domain.model

import androidx.annotation.Keep

@Keep
data class AlraVoV2Detail(
    val address: String = "",
    val date: String = "",
    val addressId: String = "",
    val isFixedTerm: Boolean = true
)
