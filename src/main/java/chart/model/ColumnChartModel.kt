/*
 * Holds one chart column: numeric and display values for gas and electricity, a date, and x-axis
 * labels.
 */
package chart.model

data class ColumnChartModel(
    val value: Double,
    val gasValue: Double,
    val electricalValueDisplay: String,
    val gasValueDisplay: String,
    val hasTortaNo: Boolean,
    val dateDisplay: String,
    val xTitle: String,
    val xSubtitle: String,
    val electricalValue: Double,
)
