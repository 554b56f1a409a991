/*
 * Describes one offer: its text, its type, and a value with its unit as separate strings.
 */
package nz.co.sydedex.homemovev2.domain.model

import androidx.annotation.Keep

@Keep
data class Offer(
    val offerDescription: String,
    val offerType: String,
    val offerValue: String,
    val offerValueUnit: String
)
