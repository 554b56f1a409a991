/*
 * Draws a column chart on the hellocharts renderer base, either as side-by-side subcolumns or as
 * subcolumns stacked above and below a baseline, and maps a touch back to the subcolumn under it.
 * onChartDataChanged copies fillRatio and baseline from the data and recomputes viewport bounds;
 * draw then paints every column and, when something is selected, paints the selected column again
 * on top with highlight colours. Each layout has one geometry routine that serves drawing,
 * highlighting and hit-testing, chosen by a mode constant. That routine writes the shared barRect,
 * barPaint and showTortano, which the draw helpers read right after. GradientSubcolumnValue
 * entries are filled with a vertical gradient and can carry an icon view drawn at the bar's top.
 */
package app.chart.column2

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Shader
import android.view.View
import app.ui.util.systemDpToPx
import lecho.lib.hellocharts.model.Column as ChartColumn
import lecho.lib.hellocharts.model.Viewport as ChartViewport
import lecho.lib.hellocharts.model.ColumnChartData
import lecho.lib.hellocharts.model.SubcolumnValue as ColumnValueModel
import lecho.lib.hellocharts.model.SelectedValue
import lecho.lib.hellocharts.provider.ColumnChartDataProvider
import lecho.lib.hellocharts.renderer.AbstractChartRenderer as ChartRenderer
import lecho.lib.hellocharts.view.Chart as ChartView
import kotlin.math.abs

/**
 * Renders chart columns with specific highlight behaviour to support rendering of stacked subcolumns
 * and the tortano icons.
 *
 * @property dataProvider data provider used to access the chart data
 * @property focusedIcon Tortano icon to be displayed when a bar is in focus
 * @property unfocusedIcon Tortano icon to be displayed when a bar is not in focus
 * @property topMargin Influences the focused and unfocused icons' relative position to the top of a chart bar
 * @property leftMargin Influences the focused and unfocused icons' relative position to the left or right of a chart bar
 */
open class TortanoColumnRenderer(
        context: Context,
        chart: ChartView,
        private val dataProvider: ColumnChartDataProvider,
        private val focusedIcon: View? = null,
        private val unfocusedIcon: View? = null,
        private val topMargin: Int? = null,
        private val leftMargin: Int? = null
) : ChartRenderer(context, chart) {

    companion object {
        /**
         * Modes for drawColumn and drawStackedColumn: only DRAW_TOUCH runs without a canvas, and
         * the other two dereference it with !!.
         */
        private const val DRAW_NORMAL = 0
        private const val DRAW_TOUCH = 1
        private const val DRAW_HIGHLIGHTED = 2
    }

    /**
     * Both are copied from the chart data in onChartDataChanged; every bar's width, base and
     * bounds depend on them.
     */
    private var fillRatio: Float = 0F
    private var baseline: Float = 0F

    /**
     * One paint shared by all bars; applyColumnPaint resets its colour and shader before each bar,
     * so no state carries over.
     */
    private val barPaint: Paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        strokeCap = Paint.Cap.SQUARE
    }

    /** Cached rect to minimise new allocations during drawing */
    private val barRect: RectF = RectF()
    /** Cached point to minimise new allocations during touch event processing */
    private val touchPoint: PointF = PointF()
    /** Data bounds used to determine necessary viewport */
    private val dataBounds: ChartViewport = ChartViewport()
    /**
     * Only applyColumnPaint writes this: a GradientSubcolumnValue's flag, false for plain values.
     */
    private var showTortano: Boolean = false

    /**
     * Determines whether to highlight all subcolumns, or just the selected one.
     */
    private val highlightAll = true

    /**
     * Subtracted from each bar's base edge in setBarRect and used as the gap between side-by-side
     * subcolumns; highlightPadding widens highlighted bars on both sides.
     */
    private var subcolumnSpacing: Int = 0
    private var highlightPadding: Int = 0

    //below is alternate onDraw, which draws a selected subcolumn

    private fun drawSelectedStacked(canvas: Canvas) {
        // Relies on selectedValue having been set by checkTouch; draw only calls this when
        // isTouched() is true.
        val data = dataProvider.columnChartData
        val columnWidth = calculateColumnWidth()
        // The selected column index must be within data.columns.
        val column = data.columns[selectedValue.firstIndex]
        drawStackedColumn(canvas, column, columnWidth, selectedValue.firstIndex, DRAW_HIGHLIGHTED)
    }

    private fun drawSelectedColumn(canvas: Canvas) {
        val data = dataProvider.columnChartData
        val columnWidth = calculateColumnWidth()
        val column = data.columns[selectedValue.firstIndex]
        drawColumn(canvas, column, columnWidth, selectedValue.firstIndex, DRAW_HIGHLIGHTED)
    }

    //Below are alternate touch event methods

    private fun touchStackedColumns(touchX: Float, touchY: Float) {
        // touchPoint is read by selectValue during the geometry pass below, so it must be set
        // first.
        touchPoint.x = touchX
        touchPoint.y = touchY
        val data = dataProvider.columnChartData
        // Stacked hit areas use the full slot width, ignoring fillRatio, so a touch in the gap
        // between stacks still selects something; touchColumns keeps fillRatio, so its gaps stay
        // dead.
        val columnWidth = calculateColumnWidth(disregardFillRatio = true)
        for ((i, column) in data.columns.withIndex()) {
            drawStackedColumn(null, column, columnWidth, i, DRAW_TOUCH)
        }
    }

    private fun touchColumns(touchX: Float, touchY: Float) {
        touchPoint.x = touchX
        touchPoint.y = touchY
        val data = dataProvider.columnChartData
        val columnWidth = calculateColumnWidth()
        for ((i, column) in data.columns.withIndex()) {
            drawColumn(null, column, columnWidth, i, DRAW_TOUCH)
        }
    }

    private fun drawStackedColumn(canvas: Canvas?, column: ChartColumn, columnWidth: Float, columnIndex: Int, mode: Int) {
        // Column i is centred on x = i in data units, matching the -0.5..n-0.5 horizontal bounds
        // set in computeViewport.
        val columnCenterX = computator.computeRawX(columnIndex.toFloat())
        val halfColumnWidth = columnWidth / 2f
        // Running sums of the negative and the positive subcolumn values
        var negativeSum: Float = baseline
        var positiveSum: Float = baseline

        for ((i, value) in column.values.withIndex()) {
            // Positive values start from the top of the positive stack and negative ones from the
            // bottom of the negative stack. For example, with baseline 0 and values [3, -2, 4],
            // the bars span 0..3, 0..-2 and 3..7.
            var rawBaseValue = negativeSum
            if (value.value >= baseline) {
                rawBaseValue = positiveSum
                positiveSum += value.value
            } else {
                negativeSum += value.value
            }

            // Both edges are converted from data values to pixels; setBarRect then picks which one
            // is top by comparing the value against baseline.
            val rawBaseY = computator.computeRawY(rawBaseValue)
            val rawY = computator.computeRawY(rawBaseValue + value.value)

            setBarRect(value, columnCenterX - halfColumnWidth, columnCenterX + halfColumnWidth, rawBaseY, rawY)

            // Must follow setBarRect because the gradient is built from barRect's top and bottom.
            applyColumnPaint(value, barPaint, barRect)

            // In DRAW_TOUCH, selection is overwritten by each later bar containing the point, so
            // the last match in iteration order wins.
            when (mode) {
                DRAW_TOUCH -> selectValue(columnIndex, i)
                DRAW_NORMAL -> drawBar(canvas!!, column, value, true)
                DRAW_HIGHLIGHTED -> drawHighlightedSubcolumn(canvas!!, column, value, i, true)
                else -> throw IllegalStateException("Cannot process column in mode: $mode")
            }
        }
    }

    private fun drawColumn(canvas: Canvas?, column: ChartColumn, columnWidth: Float, columnIndex: Int, mode: Int) {
        // Column width minus the gaps, split evenly. For example, 30 px with spacing 0 and three
        // values gives 10 px each; the result is clamped to at least 1 px.
        var subcolumnWidth = (columnWidth - subcolumnSpacing * (column.values.size - 1)) / column.values.size
        if (subcolumnWidth < 1) {
            subcolumnWidth = 1F
        }
        val columnCenterX = computator.computeRawX(columnIndex.toFloat())
        val halfColumnWidth = columnWidth / 2f
        var rawBaseY = computator.computeRawY(baseline)
        var leftX = columnCenterX - halfColumnWidth // Draw columns in loop
        for ((subcolumnIndex, value) in column.values.withIndex()) {
            // When the 1 px clamp makes the subcolumns wider than the column, the ones past its
            // right edge are skipped.
            if (leftX > columnCenterX + halfColumnWidth) {
                break
            }
            // Non-stacked bars always start at the baseline, so only the value's own pixel
            // position is needed.
            val rawY = computator.computeRawY(value.value)

            setBarRect(value, leftX, leftX + subcolumnWidth, rawBaseY, rawY)
            applyColumnPaint(value, barPaint, barRect)

            when (mode) {
                DRAW_TOUCH -> selectValue(columnIndex, subcolumnIndex)
                DRAW_NORMAL -> drawBar(canvas!!, column, value, false)
                DRAW_HIGHLIGHTED -> drawHighlightedSubcolumn(canvas!!, column, value, subcolumnIndex, false)
                else -> throw IllegalStateException("Cannot process column in mode: $mode")
            }
            // Steps past this subcolumn and its gap to the next left edge.
            leftX += subcolumnWidth + subcolumnSpacing
        }
    }

    private fun drawBar(canvas: Canvas, column: ChartColumn, columnValue: ColumnValueModel, isStacked: Boolean) {
        canvas.drawRect(barRect, barPaint)
        if (column.hasLabels()) {
            drawValueLabel(canvas, column, columnValue, isStacked, labelOffset.toFloat())
        }
        // showTortano was set for this value by the applyColumnPaint call just before; values
        // equal to the baseline have zero height and get no icon.
        if (showTortano && columnValue.value != baseline) {
            drawTortanoIcon(unfocusedIcon, barRect, canvas)
        }
    }

    private fun drawHighlightedSubcolumn(canvas: Canvas, column: ChartColumn, columnValue: ColumnValueModel, valueIndex: Int, isStacked: Boolean) {
        // highlightAll is true, so every subcolumn in the selected column is highlighted, not only
        // the touched one.
        if (highlightAll || selectedValue.secondIndex == valueIndex) {
            // Repaints with highlight colours (darkenColor or the focused gradient) and redraws
            // the bar widened by highlightPadding over the normal pass.
            applyColumnPaint(columnValue, barPaint, barRect, true)
            canvas.drawRect(barRect.left - highlightPadding, barRect.top, barRect.right + highlightPadding, barRect.bottom, barPaint)

            if (column.hasLabels() || column.hasLabelsOnlyForSelected()) {
                drawValueLabel(canvas, column, columnValue, isStacked, labelOffset.toFloat())
            }
            if (showTortano && columnValue.value != baseline) {
                drawTortanoIcon(focusedIcon, barRect, canvas)
            }
        }
    }

    private fun drawTortanoIcon(view: View?, bar: RectF, canvas: Canvas) {
        val margin = 40
        // The icon is measured as an exact square, 40 px narrower than the bar on each side. When
        // that leaves no width, for example for a 60 px bar where 60 - 80 < 1, it takes the full
        // bar width.
        val iconMeasureSpec = View.MeasureSpec.makeMeasureSpec((bar.width().toInt() - margin * 2).takeIf { it > 0 } ?: bar.width().toInt(), View.MeasureSpec.EXACTLY)
        view?.measure(iconMeasureSpec, iconMeasureSpec)
        view?.let { it.layout(0, 0, it.measuredWidth, it.measuredHeight) }
        // Moves the origin to the bar's top-left corner, shifted right by leftMargin and up by
        // topMargin (both through systemDpToPx), because View.draw paints at the canvas origin.
        canvas.translate(bar.left + (leftMargin?.systemDpToPx() ?: 0), bar.top - (topMargin?.systemDpToPx() ?: 0))
        view?.draw(canvas)
        // Undoes exactly the translation above so later bars are drawn in chart coordinates.
        canvas.translate(-(bar.left + (leftMargin?.systemDpToPx() ?: 0)), -(bar.top - (topMargin?.systemDpToPx() ?: 0))) // Reset it back to original position
    }

    override fun draw(canvas: Canvas) {

        val data = dataProvider.columnChartData
        if (data.isStacked()) {
            drawStackedColumns(canvas)
        } else {
            drawColumns(canvas)
        }

        // The highlight pass runs after all normal bars so the selected column is drawn on top of
        // them.
        if (isTouched()) {
            if (data.isStacked()) {
                drawSelectedStacked(canvas)
            } else {
                drawSelectedColumn(canvas)
            }
        }
    }

    private fun drawColumns(canvas: Canvas) {
        val data = dataProvider.columnChartData
        val columnWidth = calculateColumnWidth()
        for ((i, column) in data.columns.withIndex()) {
            drawColumn(canvas, column, columnWidth, i, DRAW_NORMAL)
        }
    }

    private fun drawStackedColumns(canvas: Canvas) {
        val data = dataProvider.columnChartData
        val columnWidth = calculateColumnWidth()
        for ((i, column) in data.columns.withIndex()) {
            drawStackedColumn(canvas, column, columnWidth, i, DRAW_NORMAL)
        }
    }

    private fun drawValueLabel(canvas: Canvas, column: ChartColumn, columnValue: ColumnValueModel, isStacked: Boolean, offset: Float) {
        // Prepare label value text and draw it if necessary

        val labelLength = column.formatter.formatChartValue(labelBuffer, columnValue)
        // The formatter writes its characters at the end of labelBuffer and returns how many it
        // wrote, which is why the text starts at size - labelLength.
        if (labelLength == 0) {
            return // no label
        }
        val valueWidth = labelPaint.measureText(labelBuffer, labelBuffer.size - labelLength, labelLength)
        val valueHeight = abs(fontMetrics.ascent.toDouble()).toFloat()

        val labelLeft = barRect.centerX() - valueWidth / 2 - labelMargin
        val labelRight = barRect.centerX() + valueWidth / 2 + labelMargin
        val labelBottom: Float
        val labelTop: Float


        // Stacked labels go inside the bar, against its outer edge, only when the text plus
        // margins fit in the bar's height; otherwise the final else skips the label.
        if (isStacked && valueHeight < barRect.height() - labelMargin * 2) {
            if (columnValue.value >= baseline) {
                labelTop = barRect.top
                labelBottom = valueHeight + barRect.top + labelMargin * 2
            } else {
                labelBottom = barRect.bottom
                labelTop = labelBottom - valueHeight - labelMargin * 2
            }
        } else if (!isStacked) {
            if (columnValue.value >= baseline) {
                val top = barRect.top - offset - valueHeight - labelMargin * 2
                // A label that would rise past the content area's top is moved inside the bar,
                // just below its top edge.
                if (top < computator.contentRectMinusAllMargins.top) {
                    labelBottom = barRect.top + offset + valueHeight + labelMargin * 2
                    labelTop = barRect.top + offset
                } else {
                    labelBottom = barRect.top - offset
                    labelTop = top
                }
            } else {
                val bottom = barRect.bottom + offset + valueHeight + labelMargin * 2
                // Likewise, a negative bar's label that would fall below the content area is moved
                // inside the bar, above its bottom edge.
                if (bottom > computator.contentRectMinusAllMargins.bottom) {
                    labelTop = barRect.bottom - offset - valueHeight - labelMargin * 2
                    labelBottom = barRect.bottom - offset
                } else {
                    labelBottom = bottom
                    labelTop = barRect.bottom + offset
                }
            }
        } else {
            return
        }
        // labelBackgroundRect holds the label box for drawLabelTextAndBackground, which draws the
        // text and background at that spot.
        labelBackgroundRect.set(labelLeft, labelTop, labelRight, labelBottom)

        drawLabelTextAndBackground(canvas, labelBuffer, labelBuffer.size - labelLength, labelLength, columnValue.darkenColor)
    }

    private fun computeViewport() {
        val data = dataProvider.columnChartData

        // Each column gets half a unit on each side. Starting top and bottom at the baseline keeps
        // the baseline always within the vertical bounds.
        dataBounds.set(-0.5f, baseline, data.columns.size - 0.5f, baseline)

        if (data.isStacked()) {
            computeStackedBounds(data)
        } else {
            computeColumnBounds(data)
        }
    }

    /**
     * Updates dataBounds for minimum and maximum value based on stacked
     * ColumnChartData.
     */
    private fun computeStackedBounds(data: ColumnChartData) {

        // For every range of values into stack adds all positive values or all negative values.
        for (column in data.columns) {
            // Sums start at the baseline, the same as the running sums in drawStackedColumn, so
            // the bounds match the drawn stack ends. For [3, -2, 4] with baseline 0, they are top
            // 7 and bottom -2.
            var sumPositiveValues: Float = baseline
            var sumNegativeValues: Float = baseline

            for (v in column.values) {
                if (v.value >= baseline) {
                    sumPositiveValues += v.value
                } else {
                    sumNegativeValues += v.value
                }
            }

            if (sumPositiveValues > dataBounds.top) {
                dataBounds.top = sumPositiveValues
            }

            if (sumNegativeValues < dataBounds.bottom) {
                dataBounds.bottom = sumNegativeValues
            }
        }

    }

    /**
     * Updates dataBounds for minimum and maximum value based on not-stacked
     * ColumnChartData.
     */
    private fun computeColumnBounds(data: ColumnChartData) {
        for (column in data.columns) {
            for (value in column.values) {
                // Values at or above the baseline can only raise the top, and values below it can
                // only lower the bottom.
                if (value.value >= baseline && value.value > dataBounds.top) {
                    dataBounds.top = value.value
                }

                if (value.value < baseline && value.value < dataBounds.bottom) {
                    dataBounds.bottom = value.value
                }
            }
        }
    }

    override fun onChartViewportChanged() {
        // When viewport calculation is enabled, the bounds become both the maximum and the current
        // viewport, so any zoom or scroll is reset to show all data.
        if (isViewportCalculationEnabled) {
            computeViewport()
            computator.setMaxViewport(dataBounds)
            computator.setCurrentViewport(computator.maximumViewport)
        }
    }

    private fun applyColumnPaint(columnValue: ColumnValueModel, columnPaint: Paint, drawRect: RectF, isHighlight: Boolean = false) {
        // Every call also sets showTortano, so the flag always belongs to the value whose paint
        // was applied last.
        if (columnValue !is GradientSubcolumnValue) {
            columnPaint.color = if (isHighlight) columnValue.darkenColor else columnValue.color
            // Clears any gradient left on the shared paint by an earlier GradientSubcolumnValue.
            columnPaint.shader = null
            showTortano = false
        } else {
            columnPaint.color = if (isHighlight) columnValue.topColor else columnValue.topColorUnfocused
            val left = drawRect.left
            val top = drawRect.top
            val bottom = drawRect.bottom
            val colorTop = if (isHighlight) columnValue.topColor else columnValue.topColorUnfocused
            val colorBottom = if (isHighlight) columnValue.bottomColor else columnValue.bottomColorUnfocused
            // A vertical gradient from the bar's top to its bottom; CLAMP holds the end colours
            // outside that span.
            columnPaint.shader = LinearGradient(left, top, left, bottom, colorTop, colorBottom, Shader.TileMode.CLAMP)
            showTortano = columnValue.hasTortaNo
        }
    }

    /**
     * Using current fillRatio method meassures proper subcolumn width, disregardFillRatio will return full column width.
     */
    private fun calculateColumnWidth(disregardFillRatio: Boolean = false): Float {
        // Pixels per x data unit, which is the full slot for one column. For example, 600 px over
        // a 6-unit viewport gives 100 px, and a fillRatio of 0.75 makes it 75 px.
        var columnWidth: Float = computator.contentRectMinusAllMargins.width() / computator.visibleViewport.width()
        if (!disregardFillRatio) {
            columnWidth *= fillRatio
        }
        // Never narrower than 2 px
        return columnWidth.coerceAtLeast(2F)
    }

    private fun setBarRect(columnValue: ColumnValueModel, left: Float, right: Float, rawBaseY: Float, rawY: Float) {
        barRect.left = left
        barRect.right = right
        // Screen y grows downward, so a bar above the baseline takes its top from the value and
        // its bottom from the base; a bar below the baseline is the mirror image.
        if (columnValue.value >= baseline) {
            barRect.top = rawY
            barRect.bottom = rawBaseY - subcolumnSpacing
        } else {
            barRect.bottom = rawY
            barRect.top = rawBaseY + subcolumnSpacing
        }
    }

    private fun selectValue(columnIndex: Int, subcolumnIndex: Int) {
        // Called right after setBarRect for the same value, so it hit-tests that subcolumn's
        // rectangle.
        if (barRect.contains(touchPoint.x, touchPoint.y)) {
            selectedValue.set(columnIndex, subcolumnIndex, SelectedValue.SelectedValueType.COLUMN)
        }
    }

    override fun checkTouch(touchX: Float, touchY: Float): Boolean {
        // Clearing first means a touch that hits no bar leaves nothing selected and returns false.
        selectedValue.clear()
        val data = dataProvider.columnChartData
        if (data.isStacked()) {
            touchStackedColumns(touchX, touchY)
        } else {
            touchColumns(touchX, touchY)
        }
        return isTouched()
    }

    override fun drawUnclipped(canvas: Canvas) {}

    override fun onChartSizeChanged() {}

    override fun onChartDataChanged() {
        super.onChartDataChanged()
        val data = dataProvider.columnChartData

        // fillRatio and baseline must be current before onChartViewportChanged, which computes bounds from
        // the baseline.
        fillRatio = data.fillRatio

        baseline = data.baseValue

        onChartViewportChanged()
    }

}
