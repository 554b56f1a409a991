package nz.co.brarora.appcommons.ui.dashboardredesign.gaugeChart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Point
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.RelativeLayout
import app.chart3.BarRenderer
import app.chart3.ChartEntry
import chart.DefaultBarRenderer
import kotlin.math.min
import app.ui.util.viewDpToPx

/**
 * Custom view to render card items elements as gauge chart.
 */
internal class GaugeChartView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Maps an entry type to its renderer. Entries whose type is null or not in this map use
     * defaultBarChartRender.
     */
    private var entryTypeRenderers: HashMap<Int, BarRenderer> = hashMapOf()
    private var defaultBarChartRender: BarRenderer =
            DefaultBarRenderer(intArrayOf(Color.BLACK, Color.WHITE), Color.GRAY)
    private var entries: ArrayList<ChartEntry> = arrayListOf()
    /**
     * Defaults are 10dp converted to pixels. setBarWidth and setGapWidth store their value as
     * given and use it in the same pixel units.
     */
    private var barWidth = viewDpToPx(10f)
    private var gapWidth = viewDpToPx(10f)

    /**
     * Compute bar bounds (oval).
     *
     * @param barIndex bar row index, starting from the outermost bar
     * @param barOval oval to mutate based on computation
     */
    private fun computeBarBounds(barIndex: Int, barOval: RectF) {
        // Each ring moves inward by one bar plus one gap. For example, width 200, height 160,
        // bar+gap 20 and index 2 give 100-40=60 and 80-40=40.
        val availableWidth = (measuredWidth / 2) - (barWidth + gapWidth) * barIndex
        val availableHeight =
                (measuredHeight / 2) - (barWidth + gapWidth) * barIndex
        // The smaller side wins, so the oval is a circle that fits the shorter dimension. In the
        // example above the radius is 40.
        val ovalRadius = min(availableWidth, availableHeight)
        val origin = Point(measuredWidth / 2, measuredHeight / 2)

        barOval.set(
                origin.x - ovalRadius,
                origin.y - ovalRadius,
                origin.x + ovalRadius,
                origin.y + ovalRadius
        )
    }

    /**
     * Refresh bar representation. Triggered by settings changes.
     */
    private fun refresh() {
        // A new layout pass re-measures the view, and ring sizes are derived from measuredWidth
        // and measuredHeight.
        requestLayout()
    }

    /**
     * Override dispatchDraw method to draw on canvas directly.
     */
    override fun dispatchDraw(canvas: Canvas?) {
        // Children are drawn first, so the gauge bars are painted on top of them.
        super.dispatchDraw(canvas)

        // Return if canvas is null
        if (null == canvas) {
            return
        }

        // Draw gauge bars
        entries.forEachIndexed { index, entry ->
            val barOval = RectF()
            val entryType = entry.type
            computeBarBounds(index, barOval)

            // A renderer is used only when the type is non-null and registered.
            if (entryType != null && entryTypeRenderers.containsKey(entryType)) {
                entryTypeRenderers[entryType]?.drawBar(canvas, barOval, entry, barWidth)
            } else {
                defaultBarChartRender.drawBar(canvas, barOval, entry, barWidth)
            }
        }
    }

    /**
     * Returns gauge bar width.
     */
    fun getBarWidth() = barWidth

    /**
     * Returns the default bar render.
     */
    fun getDefaultBarChartRender() = defaultBarChartRender

    /**
     * Returns gauge bar gap width.
     */
    fun getGapWidth() = gapWidth

    /**
     * Sets bar renders by entry type. These takes precedence over the default gauge painter.
     */
    fun setBarChartRendersByEntryType(rendersByEntryType: Array<Pair<Int, BarRenderer>>) {
        // Replaces every mapping. If a type appears twice in the array, the last pair wins. No
        // redraw is requested here.
        entryTypeRenderers.clear()
        entryTypeRenderers.putAll(rendersByEntryType)
    }

    /**
     * Sets gauge bar width.
     */
    fun setBarWidth(value: Float) {
        barWidth = value
        refresh()
    }

    /**
     * Sets bar painter entities for representation.
     *
     * @param list values to represent as chart
     */
    fun setData(list: List<ChartEntry>) {
        // Copies the list's items, so later changes to the caller's list do not alter the chart.
        entries.clear()
        entries.addAll(list)

        // Request layout can happen on UI thread
        post { requestLayout() }
    }

    /**
     * Sets the default bar chart render.
     */
    fun setDefaultBarChartRender(render: BarRenderer) {
        defaultBarChartRender = render
    }

    /**
     * Sets gauge bar gap width.
     */
    fun setGapWidth(value: Float) {
        gapWidth = value
        refresh()
    }
}
