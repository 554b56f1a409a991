/*
 * Describes one supply entry; its numeric value and unit may each be null.
 */
package nz.co.sydedex.dashboardredesign.sidekick.domain

import androidx.annotation.Keep

@Keep
data class SupplyType(
    val type: String,
    val text: String,
    val value: Double?,
    val unit: String?
)
