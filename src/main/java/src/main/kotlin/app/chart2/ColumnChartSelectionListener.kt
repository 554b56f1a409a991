package app.chart2

import ig.b_2

/**
 * Lets implementers skip a(), so only the remaining b_2 members need overriding.
 */
interface ColumnChartSelectionListener : b_2 {
    /**
     * Does nothing by default.
     */
    override fun a() = Unit
}
