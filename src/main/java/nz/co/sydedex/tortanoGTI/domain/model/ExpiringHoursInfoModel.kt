/*
 * Pairs an expiring-hours message with a tooltip that may be null.
 */
package nz.co.sydedex.tortanoGTI.domain.model

import androidx.annotation.Keep

@Keep
data class ExpiringHoursInfoModel(
        val expiringHoursMessage: ExpiringHoursMessage,
        val messageTooltip: TooltipInfo?
)
