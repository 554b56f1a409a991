/*
 * Holds a supply type and its text, plus an optional value and unit.
 */
package app.billperiod

data class SupplyInfo(
    val type: SupplyType2,
    val text: String,
    val value: Double?,
    val unit: EnergyUnit?
)
