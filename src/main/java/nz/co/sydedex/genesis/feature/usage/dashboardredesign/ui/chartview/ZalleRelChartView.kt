/*
 * A column chart view that swaps in a usage-specific renderer and touch handler as soon as it is
 * built.
 */
package nz.co.sydedex.genesis.feature.usage.dashboardredesign.ui.chartview

import android.content.Context
import android.util.AttributeSet
import chart.column.ColumnChartRenderer as UsageColumnRenderer
import lecho.lib.hellocharts.gesture.ChartTouchHandler as UsageTouchHandler
import lecho.lib.hellocharts.view.ColumnChartView

internal class ZalleRelChartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ColumnChartView(context, attrs, defStyleAttr) {

    /**
     * Runs after the ColumnChartView constructor, so these assignments override whatever the
     * superclass set up.
     */
    init {
        // Replace the chart's default renderer (y) and touch handler (w) with custom ones.
        chartRenderer = UsageColumnRenderer(context, this, this)
        touchHandler = UsageTouchHandler(context, this)
    }
}
