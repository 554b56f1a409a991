package app.chart3

/**
 * Represents a single entry in a chart.
 *
 * @param value  The data value for this entry.
 * @param label  The label for this entry.
 * @param type   An optional type for this entry, or null.
 */
data class ChartEntry(
    val value: Float,
    val label: String,
    val type: Int?
)
