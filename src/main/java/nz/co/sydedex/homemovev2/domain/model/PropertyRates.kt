/*
 * Rate details for an address, with a flag marking a rates error.
 */
package nz.co.sydedex.homemovev2.domain.model

import androidx.annotation.Keep

@Keep
data class PropertyRates(
    val address: String,
    val isRatesError: Boolean,
    val rateDetails: List<RateDetails>
)
