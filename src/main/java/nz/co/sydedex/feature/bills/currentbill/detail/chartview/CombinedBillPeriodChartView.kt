/*
 * Column chart view whose constructor installs a TortanoColumnRenderer and a hellocharts
 * ChartTouchHandler. @JvmOverloads generates the one-, two- and three-argument constructors that
 * code creation and XML inflation call.
 */
package nz.co.sydedex.feature.bills.currentbill.detail.chartview

import android.content.Context
import android.util.AttributeSet
import app.chart.column2.TortanoColumnRenderer
import lecho.lib.hellocharts.gesture.ChartTouchHandler as PowershoutTouchHandler
import lecho.lib.hellocharts.view.ColumnChartView

class CombinedBillPeriodChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ColumnChartView(context, attrs, defStyleAttr) {
    init {
        // Renderer and touch handler fields of the chart view, set directly
        chartRenderer = TortanoColumnRenderer(context, this, this)
        touchHandler = PowershoutTouchHandler(context, this)
    }
}
