/*
 * Pairs a phone number and email with their validity flags, while message and terms acceptance
 * default to empty and false.
 */
package nz.co.sydedex.alravo.domain.model

import androidx.annotation.Keep

@Keep
data class AlraVoContact(
    val phoneNumber: String,
    val validPhone: Boolean,
    val email: String,
    val validEmail: Boolean,
    val message: String = "",
    val termsAccepted: Boolean = false
)
