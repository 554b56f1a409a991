/*
 * Holds one electricity-only chart column: a value, its display text, a date, and axis labels.
 */
package chart.model

data class ElectricityOnlyColumnChartModel(
    val value: Double,
    val valueDisplay: String,
    val hasTortaNo: Boolean,
    val dateDisplay: String,
    val xTitle: String,
    val xSubtitle: String
)
