/*
 * Pairs a booking id with its supply point to identify the booking to delete.
 */
package nz.co.sydedex.tortanoGTI.model

import androidx.annotation.Keep

@Keep
data class DeleteBookingGti(
    val bookingId: String,
    val supplyPointId:String
    )
