/*
 * Pairs the average delivery interval info with the last-delivery days text.
 */
package nz.co.sydedex.lpg.rd.domain

import androidx.annotation.Keep

@Keep
data class LpgOrderSummaryModel(
    val averageDaysBetweenDeliveryInfo: AverageDaysBetweenDeliveriesInfo,
    val daysOfLastDelivery: String
)
