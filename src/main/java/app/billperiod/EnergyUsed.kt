/*
 * Holds a usage figure both as a double and as separate whole and decimal strings.
 */
package app.billperiod

data class EnergyUsed(
    val valueWhole: String,
    val value: Double,
    val title: String,
    val secondaryTitle: String?,
    val unit: EnergyUnit,
    val valueDecimal: String,
    val valueDate: String?
)
