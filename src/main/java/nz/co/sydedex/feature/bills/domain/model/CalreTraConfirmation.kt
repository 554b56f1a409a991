/*
 * Carries a success flag plus the title, content title and description text of a CalreTra
 * confirmation.
 */
package nz.co.sydedex.feature.bills.domain.model

import androidx.annotation.Keep

@Keep
data class CalreTraConfirmation(
    val success: Boolean,
    val promptTitle: String,
    val contentTitle: String,
    val description: String
)
