/*
 * Holds a tooltip's description text and its confirmation text.
 */
package nz.co.sydedex.homemovev2.domain.model

import androidx.annotation.Keep

@Keep
data class MedicalSupportTooltip(
    val description: String,
    val confirmation: String
)
