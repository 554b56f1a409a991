/*
 * Draws a hellocharts column chart, stacked or side by side, and maps touches to the sub-column
 * under the finger. Drawing, touch selection and highlighting all go through processColumns or
 * processStackedColumns. These compute each sub-column's rectangle into the shared barRect and
 * then act on it according to a mode constant. onChartDataChanged caches fillRatio and baseValue
 * before recomputing the viewport, and every later width and bound computation reads those cached
 * fields. A GradientSubcolumnValue with hasTortaNo set and a value other than baseValue also gets
 * a View drawn at its top-left corner, the focused view when highlighted and the unfocused one
 * otherwise.
 */
package chart.column

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.view.View
import app.chart.column2.GradientSubcolumnValue
import app.ui.util.systemDpToPx
import lecho.lib.hellocharts.model.Column
import lecho.lib.hellocharts.model.ColumnChartData
import lecho.lib.hellocharts.model.SelectedValue
import lecho.lib.hellocharts.model.SubcolumnValue
import lecho.lib.hellocharts.model.Viewport

/**
 * Column chart renderer that can draw a tortano icon on each bar that is not at the base value.
 */
open class ColumnChartRenderer(
    context: Context,
    chart: lecho.lib.hellocharts.view.Chart,
    private val dataProvider: lecho.lib.hellocharts.provider.ColumnChartDataProvider,
    private val tortanoIconFocused: View? = null,
    private val tortanoIconUnFocused: View? = null,
    private val topMargin: Int? = null,
    private val leftMargin: Int? = null
) : lecho.lib.hellocharts.renderer.AbstractChartRenderer(context, chart) {
    companion object {
        const val DEFAULT_COLUMN_TOUCH_ADDITIONAL_WIDTH_DP = 1

        // Modes for processing the columns
        private const val MODE_DRAW = 0
        private const val MODE_SELECT = 1
        private const val MODE_HIGHLIGHT = 2
    }

    /**
     * Holds columnChartData.fillRatio, not a data value; getColumnWidth scales each column's slot
     * by it.
     */
    private var maxColumnValue = 0f
    /**
     * Line the bars grow from: values at or above it go up, values below it go down.
     */
    private var baseValue = 0f
    private val paint = Paint()
    private val barRect = RectF()
    private val touchPoint = PointF()
    private val viewport = Viewport()
    /**
     * One dp in pixels. It is the gap between side-by-side sub-columns and also the inset that
     * setBarBounds trims from the base end of every bar.
     */
    private val columnSpacing =
        lecho.lib.hellocharts.util.ChartUtils.dp2px(
            density,
            DEFAULT_COLUMN_TOUCH_ADDITIONAL_WIDTH_DP
        )
    /**
     * Zero dp, so the highlight rectangle has the same width as the bar.
     */
    private val highlightPadding =
        lecho.lib.hellocharts.util.ChartUtils.dp2px(
            density,
            0
        )
    /**
     * Set for each sub-column just before drawColumn or drawHighlight reads it, so it never
     * carries over between values.
     */
    private var hasTortano: Boolean = false

    init {
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.strokeCap = Paint.Cap.SQUARE
    }

    override fun checkTouch(touchX: Float, touchY: Float): Boolean {
        // Cleared first, so a touch that hits no bar leaves nothing selected and isTouched returns
        // false.
        selectedValue.clear()
        val columnChartData: ColumnChartData = dataProvider.getColumnChartData()
        if (columnChartData.isStacked) {
            onTouchStacked(touchX, touchY)
        } else {
            onTouchColumns(touchX, touchY)
        }
        return isTouched()
    }

    private fun onTouchStacked(touchX: Float, touchY: Float) {
        touchPoint.x = touchX
        touchPoint.y = touchY

        val columnChartData: ColumnChartData = dataProvider.getColumnChartData()

        val columnWidth: Float = getColumnWidth()

        for ((columnIndex, column) in columnChartData.columns.withIndex()) {
            processStackedColumns(null, column, columnWidth, columnIndex, MODE_SELECT)
        }
    }

    private fun onTouchColumns(touchX: Float, touchY: Float) {
        touchPoint.x = touchX
        touchPoint.y = touchY

        val columnChartData: ColumnChartData = dataProvider.getColumnChartData()

        val columnWidth: Float = getColumnWidth()

        for ((columnIndex, column) in columnChartData.columns.withIndex()) {
            processColumns(null, column, columnWidth, columnIndex, MODE_SELECT)
        }
    }

    private fun drawStackedColumns(canvas: Canvas) {
        val columnChartData: ColumnChartData = dataProvider.getColumnChartData()

        val columnWidth: Float = getColumnWidth()

        for ((columnIndex, column) in columnChartData.columns.withIndex()) {
            processStackedColumns(canvas, column, columnWidth, columnIndex, MODE_DRAW)
        }
    }

    private fun drawColumns(canvas: Canvas) {
        val columnChartData: ColumnChartData = dataProvider.getColumnChartData()

        val columnWidth: Float = getColumnWidth()

        for ((columnIndex, column) in columnChartData.columns.withIndex()) {
            processColumns(canvas, column, columnWidth, columnIndex, MODE_DRAW)
        }
    }

    private fun drawColumnHighlight(canvas: Canvas) {
        val columnChartData: ColumnChartData = dataProvider.getColumnChartData()

        val columnWidth: Float = getColumnWidth()

        // Only the touched column is processed again; drawHighlight then uses
        // selectedValue.secondIndex to pick the sub-column inside it.
        val column = columnChartData.columns[selectedValue.firstIndex]
        processColumns(canvas, column, columnWidth, selectedValue.firstIndex, MODE_HIGHLIGHT)
    }

    private fun drawStackedHighlight(canvas: Canvas) {
        val columnChartData: ColumnChartData = dataProvider.getColumnChartData()

        val columnWidth: Float = getColumnWidth()

        val column = columnChartData.columns[selectedValue.firstIndex]
        processStackedColumns(canvas, column, columnWidth, selectedValue.firstIndex, MODE_HIGHLIGHT)
    }

    override fun draw(canvas: Canvas) {
        val columnChartData: ColumnChartData = dataProvider.getColumnChartData()

        if (columnChartData.isStacked) {
            drawStackedColumns(canvas)
            // The highlight is drawn after all columns, so it paints over them.
            if (isTouched()) {
                drawStackedHighlight(canvas)
            }
        } else {
            drawColumns(canvas)
            if (isTouched()) {
                drawColumnHighlight(canvas)
            }
        }
    }

    override fun onChartSizeChanged() {
    }

    override fun onChartDataChanged() {
        super.onChartDataChanged()
        val columnChartData: ColumnChartData = dataProvider.getColumnChartData()

        // These are cached before onChartViewportChanged(), so the viewport is computed from the current data.
        maxColumnValue = columnChartData.fillRatio
        baseValue = columnChartData.baseValue
        onChartViewportChanged()
    }

    override fun onChartViewportChanged() {
        // When viewport calculation is disabled, the viewport set from outside is kept.
        if (isViewportCalculationEnabled) {
            computeViewport()
            computator.setMaxViewport(viewport)
            computator.setCurrentViewport(computator.maximumViewport)
        }
    }

    override fun drawUnclipped(canvas: Canvas) {
        // do nothing
    }

    private fun processStackedColumns(
        canvas: Canvas?,
        column: Column,
        columnWidth: Float,
        columnIndex: Int,
        mode: Int
    ) {
        // Column i is centred on x = i in chart units, which matches the -0.5 to size - 0.5
        // horizontal range set in computeViewport.
        val rawX: Float = computator.computeRawX(columnIndex.toFloat())
        val left = rawX - columnWidth / 2
        val right = rawX + columnWidth / 2
        // Positive values stack upwards from top, negative values stack downwards from bottom
        var top: Float = baseValue
        var bottom: Float = baseValue

        // Each sign keeps its own running edge. Example with baseValue 0 and values 3, -2, 4: the
        // first spans 0 to 3, the second 0 to -2, the third 3 to 7.
        for ((valueIndex, value) in column.values.withIndex()) {
            val subcolumnBase: Float
            if (value.value >= baseValue) {
                subcolumnBase = top
                top += value.value
            } else {
                subcolumnBase = bottom
                bottom += value.value
            }

            val rawBaseY: Float = computator.computeRawY(subcolumnBase)
            val rawY = computator.computeRawY(subcolumnBase + value.value)

            setBarBounds(value, left, right, rawBaseY, rawY)

            if (value is GradientSubcolumnValue) {
                hasTortano = value.hasTortaNo
            } else {
                hasTortano = false
            }

            if (mode == MODE_SELECT) {
                selectColumnValue(columnIndex, valueIndex)
            } else if (mode == MODE_DRAW) {
                // Draw mode always passes a canvas; only select mode passes null.
                drawColumn(canvas!!, column, value, true)
            } else if (mode == MODE_HIGHLIGHT) {
                drawHighlight(canvas, column, value, valueIndex, true)
            } else {
                throw IllegalStateException("Cannot process column in mode: $mode")
            }
        }
    }

    private fun processColumns(
        canvas: Canvas?,
        column: Column,
        columnWidth: Float,
        columnIndex: Int,
        mode: Int
    ) {
        // Example: a 40 px column with 3 values and 1 px spacing gives (40 - 2) / 3 ≈ 12.67 px per
        // sub-column. A width under 1 px is raised to 1, which can push later sub-columns past the
        // slot.
        var subcolumnWidth =
            (columnWidth - (columnSpacing * (column.values.size - 1))) / column.values.size

        if (subcolumnWidth < 1) {
            subcolumnWidth = 1f
        }

        val rawX = computator.computeRawX(columnIndex.toFloat())
        // All side-by-side sub-columns share one base line at baseValue, unlike the stacked path.
        val rawBaseY = computator.computeRawY(baseValue)
        var left = rawX - columnWidth / 2

        for ((valueIndex, value) in column.values.withIndex()) {
            // Without the 1 px clamp the last sub-column ends exactly at the right edge, so this
            // break drops only sub-columns that the clamp has pushed out of the slot.
            if (left > rawX + columnWidth / 2) break
            val rawY: Float = computator.computeRawY(value.value)
            val right = left + subcolumnWidth

            setBarBounds(value, left, right, rawBaseY, rawY)

            if (value is GradientSubcolumnValue) {
                hasTortano = value.hasTortaNo
            } else {
                hasTortano = false
            }

            if (mode == MODE_SELECT) {
                selectColumnValue(columnIndex, valueIndex)
            } else if (mode == MODE_DRAW) {
                drawColumn(canvas!!, column, value, false)
            } else if (mode == MODE_HIGHLIGHT) {
                drawHighlight(canvas, column, value, valueIndex, false)
            } else {
                throw IllegalStateException("Cannot process column in mode: $mode")
            }

            // Advances past this sub-column and one spacing gap.
            left += subcolumnWidth + columnSpacing
        }
    }

    private fun drawColumn(
        canvas: Canvas,
        column: Column,
        columnValue: SubcolumnValue,
        isStacked: Boolean
    ) {
        // Normal drawing shows labels only when column.hasLabels() is true. The highlight also shows them
        // when column.hasLabelsOnlyForSelected() is true.
        if (column.hasLabels()) {
            drawColumnLabel(canvas, column, columnValue, isStacked, labelOffset.toFloat())
        }
        paint.color = columnValue.color

        canvas.drawRect(barRect, paint)

        // A value exactly at baseValue gets no icon, even with hasTortano set.
        if (hasTortano && columnValue.value != baseValue) {
            drawTortanoIcon(tortanoIconUnFocused, barRect, canvas)
        }
    }

    private fun selectColumnValue(columnIndex: Int, valueIndex: Int) {
        // Every processed sub-column whose rectangle contains the touch is selected in turn, so
        // when rectangles overlap the last one processed wins.
        if (barRect.contains(touchPoint.x, touchPoint.y)) {
            selectedValue.set(
                columnIndex,
                valueIndex,
                SelectedValue.SelectedValueType.COLUMN
            )
        }
    }

    private fun drawColumnLabel(
        canvas: Canvas,
        column: Column,
        columnValue: SubcolumnValue,
        isStacked: Boolean,
        labelOffset: Float
    ) {
        val numChars = column.formatter.formatChartValue(
            labelBuffer, columnValue
        )

        // Zero characters means the formatter produced no label, so nothing is drawn.
        if (numChars == 0) {
            return
        }

        // The formatted label sits at the end of labelBuffer, so only its last numChars characters
        // are measured.
        val labelWidth = labelPaint.measureText(
            labelBuffer, labelBuffer.size - numChars, numChars
        )
        // Ascent is negative in font metrics, so its absolute value is the text height above the
        // baseline.
        val labelHeight: Int = Math.abs(fontMetrics.ascent)
        val centerX = barRect.centerX()
        // The label box is centred on the bar and padded by labelMargin on both sides.
        val left: Float = centerX - labelWidth / 2 - labelMargin

        var top: Float
        var bottom: Float
        val right = (centerX + labelWidth / 2 + labelMargin)

        // A stacked label goes inside the bar only if it fits with padding labelMargin above and below.
        // Otherwise no label is drawn for that stacked value.
        if (isStacked && labelHeight < barRect.height() - labelMargin * 2) {
            if (columnValue.value >= baseValue) {
                top = barRect.top
                bottom = labelHeight +
                        top +
                        labelMargin *
                        2
            } else {
                bottom = barRect.bottom
                top = bottom - labelHeight - labelMargin * 2
            }
        } else {
            if (isStacked) {
                return
            }
            // Place the label outside the column, moving it inside when it would leave the chart area
            if (columnValue.value >= baseValue) {
                // Example: bar top 100, labelOffset 4, labelHeight 20 and labelMargin 2 give top
                // 72 and bottom 96, a box just above the bar.
                top = barRect.top - labelOffset - labelHeight - labelMargin * 2

                // If the label would rise above computator.contentRectMinusAllMargins.top, it is moved inside the bar's top edge.
                if (top < computator.contentRectMinusAllMargins.top) {
                    top = barRect.top + labelOffset
                    bottom =
                        barRect.top + labelOffset + labelHeight +
                                labelMargin * 2
                } else {
                    bottom = barRect.top - labelOffset
                }
            } else {
                bottom = barRect.bottom + labelOffset + labelHeight +
                        labelMargin * 2
                // In the same way, a label that would fall below computator.contentRectMinusAllMargins.bottom is moved inside the
                // bar's bottom edge.
                if (bottom > computator.contentRectMinusAllMargins.bottom) {
                    bottom = barRect.bottom - labelOffset
                    top = bottom - labelHeight - labelMargin * 2
                } else {
                    top = barRect.bottom + labelOffset
                }
            }
        }
        labelBackgroundRect.set(left, top, right, bottom)
        // The label background uses the top color for gradient values and darkenColor for all
        // others.
        drawLabelTextAndBackground(
            canvas,
            labelBuffer,
            labelBuffer.size - numChars,
            numChars,
            when (columnValue) {
                is app.chart.column2.GradientSubcolumnValue -> columnValue.topColor
                else -> columnValue.darkenColor
            }
        )
    }

    private fun drawTortanoIcon(icon: View?, barRect: RectF, c: Canvas) {
        // One spec is used for both dimensions, so the view is measured as an exact square as wide
        // as the bar.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(barRect.width().toInt(), View.MeasureSpec.EXACTLY)

        icon?.measure(widthSpec, widthSpec)
        icon?.let { it.layout(0, 0, it.measuredWidth, it.measuredHeight) }

        // Saved so that restore removes the translation and later bars draw at their own
        // coordinates.
        c.save()
        // The view's origin moves to the bar's top-left corner, shifted right by leftMargin and up
        // by topMargin, both converted from dp to px; a null margin means no shift.
        c.translate(
            barRect.left + (leftMargin?.systemDpToPx() ?: 0),
            barRect.top - (topMargin?.systemDpToPx() ?: 0)
        )

        icon?.draw(c)

        c.restore()
    }

    private fun drawHighlight(
        canvas: Canvas?,
        column: Column,
        columnValue: SubcolumnValue,
        valueIndex: Int,
        isStacked: Boolean
    ) {
        // Only the selected sub-column is painted. The others in the column are still walked so
        // that barRect and the stacking offsets stay correct.
        if (selectedValue.secondIndex == valueIndex) {
            paint.color = columnValue.darkenColor

            canvas!!.drawRect(
                barRect.left - highlightPadding,
                barRect.top,
                barRect.right + highlightPadding,
                barRect.bottom,
                paint
            )

            if (column.hasLabels() || column.hasLabelsOnlyForSelected()) {
                drawColumnLabel(canvas, column, columnValue, isStacked, labelOffset.toFloat())
            }

            if (hasTortano && columnValue.value != baseValue) {
                drawTortanoIcon(tortanoIconFocused, barRect, canvas)
            }
        }
    }

    private fun getColumnWidth(): Float {
        // Example: fillRatio 0.75, a content width of 600 px and a visible viewport 6 columns wide
        // give 75 px per column; any result under 2 px becomes 2.
        val width: Float =
            maxColumnValue * computator.contentRectMinusAllMargins.width() / computator.visibleViewport.width()
        return if (width < 2) 2f else width
    }

    /**
     * Computes the viewport for the column chart so each column gets space.
     */
    private fun computeViewport() {
        val data: ColumnChartData = dataProvider.getColumnChartData()

        // Starts as a zero-height band at baseValue that reaches half a column past the first and
        // last column centres. The bound helpers only raise top and lower bottom.
        viewport.set(
            -0.5f,
            baseValue,
            data.columns.size - 0.5f,
            baseValue
        )
        if (data.isStacked) {
            computeStackedBounds(data)
        } else {
            computeColumnBounds(data)
        }
    }

    private fun computeStackedBounds(data: ColumnChartData) {
        for (column in data.columns) {
            // Sums each sign separately, as processStackedColumns stacks them, so the viewport
            // covers the tallest positive and the deepest negative stack.
            var bottom = baseValue
            var top = bottom
            for (value in column.values) {
                if (value.value >= baseValue) {
                    top += value.value
                } else {
                    bottom += value.value
                }
            }
            if (top > viewport.top) {
                viewport.top = top
            }
            if (bottom < viewport.bottom) {
                viewport.bottom = bottom
            }
        }
    }

    private fun computeColumnBounds(data: ColumnChartData) {
        for (column in data.columns) {
            for (value in column.values) {
                if (value.value >= baseValue) {
                    if (value.value > viewport.top) {
                        // Adds 20% headroom. Example: a value of 50 raises top to 60, and a later
                        // value of 55 leaves it at 60 because 55 is not above it.
                        viewport.top =
                            (value.value + value.value * 0.2f).toFloat()
                    }
                } else if (value.value < baseValue) {
                    if (value.value < viewport.bottom) {
                        // Same headroom on the negative side: with baseValue 0, a value of -10
                        // lowers bottom to -12.
                        viewport.bottom =
                            (value.value + value.value * 0.2f).toFloat()
                    }
                }
            }
        }
    }

    // Set bar bounds for rect used for bounds, it have to be set depending on sub-column value because of different
    // padding
    private fun setBarBounds(value: SubcolumnValue, left: Float, right: Float, rawBaseY: Float, rawY: Float) {
        // Screen y grows downward, so a bar above the base runs from rawY down to one spacing
        // short of the base line, and a bar below the base starts one spacing under it. In stacked
        // mode each segment has its own base, so a gap appears between segments as well.
        barRect.left = left
        barRect.right = right
        if (value.value >= baseValue) {
            barRect.top = rawY
            barRect.bottom = rawBaseY - columnSpacing
        } else {
            barRect.bottom = rawY
            barRect.top = rawBaseY + columnSpacing
        }
    }
}
