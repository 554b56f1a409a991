/*
 * Holds one move request as an immutable value: only the moving-out address and date must be
 * given, and every other field defaults to blank, empty or false.
 */
package nz.co.sydedex.alravo.domain.model

import androidx.annotation.Keep

/**
 * Flags such as isMedicalSupport are Strings, and registryAddressUsed is the only Boolean field.
 */
@Keep
data class AlraVo(
    val movingOutAddress: String,
    val movingOutDate: String,
    val movingInAddress: String = "",
    val movingInDate: String = "",
    val energyTypes: List<String> = emptyList(),
    val isMedicalSupport: String = "",
    val isDogOnsite: String = "",
    val preventingMeterReading: String = "",
    val preventingMeterReadingDescription: String = "",
    val mobileNumber: String = "",
    val email: String = "",
    val additionalMessage: String = "",
    val registryAddressUsed: Boolean  = false,
    val dpId: String = ""
)
