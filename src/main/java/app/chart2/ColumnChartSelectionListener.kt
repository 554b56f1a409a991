package app.chart2

import lecho.lib.hellocharts.listener.ColumnChartOnValueSelectListener as b_2

/**
 * Lets implementers skip onValueDeselected(), so only the remaining b_2 members need overriding.
 */
interface ColumnChartSelectionListener : b_2 {
    /**
     * Does nothing by default.
     */
    override fun onValueDeselected() = Unit
}
