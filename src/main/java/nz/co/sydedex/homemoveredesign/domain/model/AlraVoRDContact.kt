package nz.co.sydedex.homemoveredesign.domain.model

import androidx.annotation.Keep

/**
 * Model class for Home Move contact details
 */
@Keep
data class AlraVoRDContact(
    val phoneNumber : String,
    val validPhone : Boolean,
    val email : String,
    val validEmail : Boolean,
    val message : String = "",
    val termsAccepted: Boolean = false
)
