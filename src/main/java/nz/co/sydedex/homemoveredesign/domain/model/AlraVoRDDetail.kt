package nz.co.sydedex.homemoveredesign.domain.model

import androidx.annotation.Keep

/**
 * Model class for Home Move address and date details
 */
@Keep
data class AlraVoRDDetail(
    val address : String = "",
    val date : String = "",
    val addressId : String = "",
    val isFixedTerm: Boolean = true
)
