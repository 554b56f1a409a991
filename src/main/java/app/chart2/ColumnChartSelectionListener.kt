package app.chart2

import lecho.lib.hellocharts.listener.ColumnChartOnValueSelectListener

/**
 * Lets implementers skip onValueDeselected(), so only the remaining ColumnChartOnValueSelectListener members need overriding.
 */
interface ColumnChartSelectionListener : ColumnChartOnValueSelectListener {
    /**
     * Does nothing by default.
     */
    override fun onValueDeselected() = Unit
}
