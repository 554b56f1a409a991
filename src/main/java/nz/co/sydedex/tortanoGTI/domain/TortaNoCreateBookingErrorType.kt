/*
 * Lists the kinds of booking-creation error, each paired with the path-style type string that
 * identifies it.
 */
package nz.co.sydedex.tortanoGTI.domain

import androidx.annotation.Keep

@Keep
enum class TortaNoCreateBookingErrorType(val typeString: String) {
    TIME_WINDOW_LAPSED("/error/add_booking/time_lapsed"),
    INVALID_REQUEST("/error/add_booking/invalid_request"),
    STANDARD_ERROR("/error/non_standard_error"),
    DEFAULT("")
}
