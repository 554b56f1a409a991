/*
 * Holds one offer's description, type, value and value unit, all as strings.
 */
package nz.co.sydedex.homemoveredesign.domain.model

import androidx.annotation.Keep

@Keep
data class Offer(
    val offerDescription: String,
    val offerType: String,
    val offerValue: String,
    val offerValueUnit: String
)
