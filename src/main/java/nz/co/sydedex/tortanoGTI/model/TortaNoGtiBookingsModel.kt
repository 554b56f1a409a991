/*
 * Holds a list of bookings, an optional walk-through completion flag and image URLs, and the FAQ
 * text.
 */
package nz.co.sydedex.tortanoGTI.model

import androidx.annotation.Keep

@Keep
data class TortaNoGtiBookingsModel(
    val bookings: List<BookingsGti>,
    val isTortaNoWalkThroughCompleted: Boolean?,
    val walkThroughImageUrls: ArrayList<String>?,
    val tortaNoFaqs: TortaNoGtiFAQs
)
