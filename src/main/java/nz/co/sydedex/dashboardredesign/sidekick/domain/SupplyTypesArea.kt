/*
 * Wraps the list of supply entries; nothing here stops that list being empty.
 */
package nz.co.sydedex.dashboardredesign.sidekick.domain

import androidx.annotation.Keep

@Keep
data class SupplyTypesArea(
    val supplyTypes: List<SupplyType>
)
