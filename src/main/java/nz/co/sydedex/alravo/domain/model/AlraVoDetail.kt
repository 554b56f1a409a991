package nz.co.sydedex.alravo.domain.model

import androidx.annotation.Keep

/**
 * Every field defaults to empty, so AlraVoDetail() is a blank instance.
 */
@Keep
data class AlraVoDetail(
    val address: String = "",
    val date: String = "",
    val addressId: String = ""
)
