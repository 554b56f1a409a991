/*
 * Holds one booking's identifiers, address, display times and dates, duration, and its
 * in-progress, completed and eco-friendly flags.
 */
package nz.co.sydedex.tortanoGTI.model

import androidx.annotation.Keep

@Keep
data class BookingsGti(
    val id: String,
    val icp: String,
    val address: String,
    val nickname: String,
    val startTime: String,
    val endTime: String,
    val startDateTime: String,
    val day: String,
    val shortDay:String,
    val date: String,
    val duration: Int,
    val isInProgress: Boolean,
    val isCompleted: Boolean,
    val ecoFriendly:Boolean
)
