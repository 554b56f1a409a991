/*
 * Pairs a list of bookings with a balance kept as text.
 */
package nz.co.sydedex.tortanoGTI.model

import androidx.annotation.Keep

@Keep
data class TortaNoBalanceBookings(
    val bookings: List<TortaNoGtiBooking>,
    val balance: String
)
