/*
 * Groups the widget's sections into one immutable value; every area is nullable, so code reading
 * it must handle any section being absent.
 */
package nz.co.sydedex.dashboardredesign.sidekick.domain

import androidx.annotation.Keep

@Keep
data class SidekickWidgetModel(
    val headerArea: HeaderArea?,
    val titleArea: TitleArea?,
    val supplyTypesArea: SupplyTypesArea?,
    val billArea: BillArea?,
    val barArea: BarArea?,
    val buttonArea: ButtonArea?,
    val progressArea: ProgressArea?,
    val contactArea: ContactArea?,
)
