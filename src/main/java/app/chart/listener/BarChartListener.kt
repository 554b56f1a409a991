package app.chart.listener

import app.model.Attribute

/**
 * Told by a BarChartView when the user selects a bar: its index in the chart's data and its entry.
 */
interface BarChartListener {
    fun onBarSelected(index: Int, entry: Attribute)
}
