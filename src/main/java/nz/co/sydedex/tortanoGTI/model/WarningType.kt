/*
 * Lists the warning kinds a time slot can carry, including NO_WARNING.
 */
package nz.co.sydedex.tortanoGTI.model

import androidx.annotation.Keep

@Keep
enum class WarningType {
    ALREADY_BOOKED,
    UPCOMING_BOOKING,
    BOOK_PAST_MIDNIGHT,
    NO_AVAILABLE_HOURS,
    NO_WARNING
}
