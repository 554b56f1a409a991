/*
 * Groups per-day eco hour entries with a tooltip message string.
 */
package nz.co.sydedex.tortanoGTI.domain.model

import androidx.annotation.Keep

@Keep
data class TortaNoGtiEcoHours(
        val ecoHours: List<EcoHourPerDay>,
        val toolTipMessage: String
)
