/*
 * Column chart view that replaces its default renderer and touch handler with a
 * ColumnChartRenderer and a hellocharts ChartTouchHandler when it is built. All three constructors
 * lead to the last one, so every instance gets the same setup.
 */
package nz.co.sydedex.feature.bills.currentbill.detail.chart

import android.content.Context
import android.util.AttributeSet
import chart.column.ColumnChartRenderer
import lecho.lib.hellocharts.gesture.ChartTouchHandler as ColumnTouchHandler
import lecho.lib.hellocharts.view.ColumnChartView

open class CustomColumnChartView : ColumnChartView {
    /**
     * Code creation passes no attributes and no default style.
     */
    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        setChartRenderer(ColumnChartRenderer(this.context, this, this))
        // Touch handler field of the chart view
        touchHandler = ColumnTouchHandler(this.context, this)
        // Run after both parts are swapped in, so each is reset against this view's current state.
        resetRendererAndTouchHandler()
    }
}
