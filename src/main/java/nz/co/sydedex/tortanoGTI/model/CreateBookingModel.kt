/*
 * Request data for a new booking: supply point, start date, duration and an optional list of eco
 * hours.
 */
package nz.co.sydedex.tortanoGTI.model

import androidx.annotation.Keep

@Keep
data class CreateBookingModel(
    val supplyPointId: String,
    val startDate: String,
    val duration: Int,
    val ecoHours: List< EcoHour>?
)
