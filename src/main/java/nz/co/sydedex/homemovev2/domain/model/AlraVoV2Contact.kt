/*
 * Pairs a phone number and an email with their validity flags; only message is optional and
 * defaults to empty.
 */
package nz.co.sydedex.homemovev2.domain.model

import androidx.annotation.Keep

@Keep
data class AlraVoV2Contact(
    val phoneNumber: String,
    val validPhone: Boolean,
    val email: String,
    val validEmail: Boolean,
    val message: String = ""
)
