/*
 * Gathers the from and to addresses and dates, contact details, energy types and rates.
 */
package nz.co.sydedex.homemovev2.domain.model

import androidx.annotation.Keep

/**
 * Only rates is a var, so it can be replaced after construction; energyType and rates default to
 * empty lists.
 */
@Keep
data class AlraVoReview(
    val addressFrom: String,
    val dateFrom: String,
    val addressTo: String,
    val dateTo: String,
    val energyType: List<String> = emptyList(),
    var rates: List<Rate> = emptyList(),
    val contactEmail: String,
    val contactNumber: String,
    val additionalMessage: String
)
