/*
 * Describes one time slot by its booked and eco-hour flags, allowed durations and warning type.
 */
package nz.co.sydedex.tortanoGTI.model

import androidx.annotation.Keep

@Keep
data class TortaNoGtiTime(
    val time: String,
    var isEcoHour: Boolean = false,
    val isBooked: Boolean,
    val durationList: ArrayList<Int>,
    val warningType: WarningType
)
