package nz.co.sydedex.genesis.feature.usage.dashboardredesign.ui.chartview

import android.content.Context
import android.util.AttributeSet
import chart.UsageColumnRenderer
import chart.UsageTouchHandler
import lecho.lib.hellocharts.view.ColumnChartView

/**
 * JvmOverloads generates the one-, two- and three-argument constructors that Android needs to
 * inflate this view from XML.
 */
internal class ZalleRelChartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ColumnChartView(context, attrs, defStyleAttr) {

    /**
     * Runs after the ColumnChartView constructor, so these assignments replace what it set up.
     */
    init {
        // Replace the chart's default renderer (y) and touch handler (w) with custom ones.
        y = UsageColumnRenderer(context, this, this)
        w = UsageTouchHandler(context, this)
    }
}
