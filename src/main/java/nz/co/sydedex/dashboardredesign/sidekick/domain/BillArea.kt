/*
 * Pairs a title string with optional details that may be null.
 */
package nz.co.sydedex.dashboardredesign.sidekick.domain

import androidx.annotation.Keep

@Keep
data class BillArea(
    val title: String,
    val info: BillAreaInfo?,
)
