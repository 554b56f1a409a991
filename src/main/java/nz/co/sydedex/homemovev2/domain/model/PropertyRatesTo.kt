/*
 * Same shape as PropertyRates, but it holds RateDetailsTo entries instead.
 */
package nz.co.sydedex.homemovev2.domain.model

import androidx.annotation.Keep

@Keep
data class PropertyRatesTo(
    val address: String,
    val isRatesError: Boolean,
    val rateDetails: List<RateDetailsTo>
)
