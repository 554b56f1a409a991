/*
 * Draws hellocharts column data on a Canvas as stacked segments or side-by-side clustered bars,
 * with optional rounded ends, gradient fills, value labels and a View icon above some bars. On
 * data change it caches fillRatio and baseValue, then builds a viewport around baseValue that
 * covers every value or stack sum and gives it to the computator. For each value, drawing sets the
 * shared barRect in setBarBounds, then the shared paint and hasTortaNo in adjustPaintForColumn,
 * then calls drawColumnSegment, which reads all three, so that order must hold.
 */
package app.chart.column

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Shader
import android.view.View
import lecho.lib.hellocharts.view.Chart
import lecho.lib.hellocharts.renderer.AbstractChartRenderer as ChartRenderer
import lecho.lib.hellocharts.model.Viewport as ChartViewport
import lecho.lib.hellocharts.model.Column
import lecho.lib.hellocharts.model.ColumnChartData
import lecho.lib.hellocharts.provider.ColumnChartDataProvider
import lecho.lib.hellocharts.model.SubcolumnValue as ColumnValueModel
import app.ui.util.measureSize
import app.ui.util.systemDpToPx
import kotlin.math.abs

/**
 * tortanoIcon, when non-null, is drawn above bars whose value is a GradientColumnValue with
 * hasTortaNo set; topMargin and leftMargin are dp offsets for that icon; roundTop rounds only the
 * last segment of a stacked column but every bar of a clustered one.
 */
open class ColumnChartRenderer(
    context: Context,
    chart: Chart,
    protected val dataProvider: ColumnChartDataProvider,
    protected val tortanoIcon: View? = null,
    protected val topMargin: Int? = null,
    protected val leftMargin: Int? = null,
    protected val roundTop: Boolean = false
) : ChartRenderer(context, chart) {

    companion object {
        /**
         * The only mode the draw helpers accept; any other value throws IllegalStateException.
         */
        const val MODE_DRAW = 0
    }

    /**
     * Written by adjustPaintForColumn for the value just painted and read right after by
     * drawColumnSegment, so it is only meaningful between those two calls.
     */
    private var hasTortaNo = false
    private var fillRatio = 0f
    private var baseValue = 0f
    /**
     * Pixel gap between clustered sub-bars; setBarBounds also trims it from every bar's base edge,
     * which leaves gaps between stacked segments.
     */
    private val columnSpacing = 2
    private val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        strokeCap = Paint.Cap.SQUARE
    }
    /**
     * One rectangle reused for every bar, overwritten by setBarBounds before each paint, icon and
     * label step.
     */
    private val barRect = RectF()
    private val reusablePoint = PointF()
    private val drawEnabled = true
    private val viewport = ChartViewport()
    private val columnRadius = 40.systemDpToPx().toFloat() // Radius for rounded columns

    override fun checkTouch(touchX: Float, touchY: Float): Boolean {
        selectedValue.clear()
        dataProvider.columnChartData
        return isTouched()
    }

    override fun onChartViewportChanged() {
        if (isViewportCalculationEnabled) {
            updateViewport()
            // The recomputed bounds become both maximum and current viewport, so any zoom or
            // scroll resets to the full data range.
            computator.setMaxViewport(viewport)
            computator.currentViewport = computator.maximumViewport
        }
    }

    override fun drawUnclipped(canvas: Canvas) {
    }

    /**
     * Layout is chosen on each draw from isStacked, while fillRatio and baseValue come from the
     * last onChartDataChanged call.
     */
    override fun draw(canvas: Canvas) {
        val columnChartData = dataProvider.columnChartData
        if (columnChartData.isStacked) {
            drawStackedColumns(canvas)
        } else {
            drawClusteredColumns(canvas)
        }
    }

    override fun onChartSizeChanged() {
    }

    /**
     * baseValue is cached before onChartViewportChanged() because updateViewport and the bounds methods read
     * it.
     */
    override fun onChartDataChanged() {
        super.onChartDataChanged()
        val columnChartData = dataProvider.columnChartData
        fillRatio = columnChartData.fillRatio
        baseValue = columnChartData.baseValue
        onChartViewportChanged()
    }

    private fun drawStackedColumns(canvas: Canvas) {
        val columnChartData = dataProvider.columnChartData
        val columnWidth = calculateColumnWidth()
        for ((columnIndex, column) in columnChartData.columns.withIndex()) {
            drawStackedColumn(canvas, column, columnWidth, columnIndex, MODE_DRAW, roundTop)
        }
    }

    private fun drawClusteredColumns(canvas: Canvas) {
        val columnChartData = dataProvider.columnChartData
        val columnWidth = calculateColumnWidth()
        for ((columnIndex, column) in columnChartData.columns.withIndex()) {
            drawClusteredColumn(canvas, column, columnWidth, columnIndex, MODE_DRAW)
        }
    }

    private fun drawStackedColumn(
        canvas: Canvas,
        column: Column,
        columnWidth: Float,
        columnIndex: Int,
        mode: Int,
        roundTop: Boolean
    ) {
        // Columns sit at x = 0, 1, 2… in data space, so rawX is the column's pixel centre.
        val rawX = computator.computeRawX(columnIndex.toFloat())
        val halfColumnWidth = columnWidth / 2
        // Values at or above baseValue grow positiveSumY and the rest grow negativeSumY, so
        // segments stack away from the base in opposite directions. Example with baseValue 0 and
        // values 3, -2, 4: segments span 0→3, 0→-2, then 3→7.
        var positiveSumY = baseValue
        var negativeSumY = baseValue
        for (valueIndex in column.values.indices) {
            val currentPositiveSum: Float
            val currentNegativeSum: Float
            val columnValue = column.values[valueIndex]
            if (columnValue.value >= baseValue) {
                currentPositiveSum = positiveSumY
                positiveSumY += columnValue.value
                currentNegativeSum = negativeSumY
            } else {
                currentNegativeSum = negativeSumY
                negativeSumY += columnValue.value
                currentPositiveSum = positiveSumY
            }
            // Positive values stack on the positive sum, negative ones on the negative sum
            val subcolumnBaseValue = if (columnValue.value >= baseValue) currentPositiveSum else currentNegativeSum
            val rawBaseY = computator.computeRawY(subcolumnBaseValue).toFloat()
            val rawY = computator.computeRawY(subcolumnBaseValue + columnValue.value).toFloat()
            setBarBounds(columnValue, rawX - halfColumnWidth, rawX + halfColumnWidth, rawBaseY, rawY)
            adjustPaintForColumn(columnValue, paint, barRect)
            // Only the last value in the list counts as the top segment, whether it stacks up or
            // down.
            val isTopSubcolumn = valueIndex == column.values.lastIndex
            when (mode) {
                MODE_DRAW -> drawColumnSegment(canvas, column, columnValue, isStacked = true, isTopSubcolumn, roundTop)
                else -> throw IllegalStateException("Cannot process column in mode: $mode")
            }
        }
    }

    private fun drawClusteredColumn(
        canvas: Canvas,
        column: Column,
        columnWidth: Float,
        columnIndex: Int,
        mode: Int
    ) {
        // The column width is shared among its values after removing the gaps between them,
        // clamped to at least 1 px. Example: width 50 with 3 values gives (50 - 2 × 2) / 3 ≈ 15.33
        // px per bar.
        var columnPartWidth = (columnWidth - columnSpacing * (column.values.size - 1)) / column.values.size.toFloat()
        if (columnPartWidth < 1f) {
            columnPartWidth = 1f
        }

        val rawX = computator.computeRawX(columnIndex.toFloat())
        val halfColumnWidth = columnWidth / 2
        val rawBaseY = computator.computeRawY(baseValue).toFloat()
        // Bars are laid left to right from the column's left edge; the loop stops once a left edge
        // passes the right edge, which happens when the 1 px clamp makes the parts wider than
        // their share.
        var rawLeftX = rawX - halfColumnWidth

        for (value in column.values) {
            if (rawLeftX > rawX + halfColumnWidth) {
                break
            }
            val rawValueY = computator.computeRawY(value.value).toFloat()
            setBarBounds(value, rawLeftX, rawLeftX + columnPartWidth, rawBaseY, rawValueY)
            adjustPaintForColumn(value, paint, barRect)
            when (mode) {
                MODE_DRAW -> drawColumnSegment(canvas, column, value, isStacked = false, isTopSubcolumn = true, roundTop)
                else -> throw IllegalStateException("Cannot process column in mode: $mode")
            }
            rawLeftX += columnSpacing + columnPartWidth
        }
    }

    private fun drawColumnSegment(
        canvas: Canvas,
        column: Column,
        columnValue: ColumnValueModel,
        isStacked: Boolean,
        isTopSubcolumn: Boolean,
        roundTop: Boolean
    ) {
        // The rounded end depends on the value's sign: a positive value gets rounded top corners
        // and a negative one rounded bottom corners, using columnRadius in pixels.
        if (isTopSubcolumn && roundTop) {
            // Top subcolumn with round corners
            val topRadius = if (columnValue.value < 0) 0f else columnRadius
            val bottomRadius = if (columnValue.value < 0) columnRadius else 0f
            val radii = floatArrayOf(
                topRadius, topRadius, // Top left
                topRadius, topRadius, // Top right
                bottomRadius, bottomRadius, // Bottom right
                bottomRadius, bottomRadius  // Bottom left
            )
            // A Path is built per rounded bar because Canvas.drawRect has no radii and
            // drawRoundRect cannot give each corner its own radius.
            val path = Path().apply {
                addRoundRect(barRect, radii, Path.Direction.CW)
            }
            canvas.drawPath(path, paint)
        } else {
            // Non-top subcolumns drawn as regular rectangles
            canvas.drawRect(barRect, paint)
        }

        if (column.hasLabels()) {
            drawValueLabel(canvas, column, columnValue, isStacked, labelOffset.toFloat())
        }

        // The icon area is the bar shifted up by the icon's measured height plus 4 dp.
        // hasTortaNo is set from gradient values and cleared for plain values.
        if(tortanoIcon!=null){
           val tortanoSize = tortanoIcon.measureSize().second.toInt() + 4.systemDpToPx()
            val rect = RectF(barRect.left, barRect.top - tortanoSize, barRect.right, barRect.bottom - tortanoSize)
            // The icon is drawn only when the gradient value just painted set hasTortaNo and its
            // value is not exactly baseValue.
            if (hasTortaNo && (if(columnValue.value == baseValue) 1 else 0) == 0 ){
                drawTortanoIcon(tortanoIcon, rect, canvas)
            }
        }

    }

    private fun drawTortanoIcon(
        tortanoIcon: View?,
        rect: RectF,
        canvas: Canvas
    ) {
        // The icon is measured as an exact square whose side is the rect width minus 80 px, or the
        // full width when that is not positive; measure and layout must come before draw so the
        // View has a size.
        val iconMeasureSpec = View.MeasureSpec.makeMeasureSpec((rect.width().toInt() - 80).takeIf { it > 0 } ?: rect.width().toInt(), View.MeasureSpec.EXACTLY)
        tortanoIcon?.measure(iconMeasureSpec, iconMeasureSpec)
        tortanoIcon?.let { it.layout(0, 0, it.measuredWidth, it.measuredHeight) }
        // The canvas moves to the rect's top-left, shifted right by leftMargin and up by
        // topMargin, and the same offset is undone afterwards so later bars and labels keep the
        // original coordinates.
        canvas.translate(rect.left + (leftMargin?.let { it.systemDpToPx() } ?: 0), rect.top - (topMargin?.let { it.systemDpToPx() } ?: 0))
        tortanoIcon?.draw(canvas)
        canvas.translate(-(rect.left + (leftMargin?.let { it.systemDpToPx() } ?: 0)), -(rect.top - (topMargin?.let { it.systemDpToPx() } ?: 0)))
    }

    private fun drawValueLabel(
        canvas: Canvas,
        column: Column,
        columnValue: ColumnValueModel,
        isStacked: Boolean,
        offset: Float
    ) {
        // The formatter writes the text at the end of labelBuffer and returns its length, so the
        // text starts at size - length; zero length means no label.
        val labelLength = column.formatter.formatChartValue(labelBuffer, columnValue)
        if (0 == labelLength) {
            return
        }
        val labelWidth = labelPaint.measureText(labelBuffer, labelBuffer.size - labelLength, labelLength)
        val labelHeight = abs(fontMetrics.ascent)
        val left = barRect.centerX() - labelWidth / 2 - labelMargin
        val right = barRect.centerX() + labelWidth / 2 + labelMargin
        var top: Float
        var bottom: Float

        if (isStacked && labelHeight < barRect.height() - labelMargin * 2) {
            // If label fits into stack draw it inside, for stacked columns only.
            if (columnValue.value >= baseValue) {
                top = barRect.top
                bottom = barRect.top + labelHeight + labelMargin * 2
            } else {
                bottom = barRect.bottom
                top = barRect.bottom - labelHeight - labelMargin * 2
            }
        } else if (!isStacked) {
            // If it's not stacked draw label outside the bar, or inside when it would leave the content area.
            if (columnValue.value >= baseValue) {
                // Example: barRect.top 100, offset 8, ascent 20, labelMargin 4 gives top 100 - 8 -
                // 20 - 8 = 64 and bottom 92, a box just above the bar.
                top = barRect.top - offset - labelHeight - labelMargin * 2
                if (top < computator.contentRectMinusAllMargins.top) {
                    top = barRect.top + offset
                    bottom = barRect.top + offset + labelHeight + labelMargin * 2
                } else {
                    bottom = barRect.top - offset
                }
            } else {
                top = barRect.bottom + offset
                bottom = barRect.bottom + offset + labelHeight + labelMargin * 2
                if (bottom > computator.contentRectMinusAllMargins.bottom) {
                    bottom = barRect.bottom - offset
                    top = barRect.bottom - offset - labelHeight - labelMargin * 2
                }
            }
        } else {
            // Don't draw label outside stack for stacked column.
            return
        }

        labelBackgroundRect.set(left, top, right, bottom)
        drawLabelTextAndBackground(canvas, labelBuffer, labelBuffer.size - labelLength, labelLength, columnValue.darkenColor)
    }

    private fun adjustPaintForColumn(
        columnValue: ColumnValueModel,
        columnPaint: Paint,
        drawRect: RectF,
        isHighlight: Boolean = false
    ) {
        // Plain values get a solid colour, the darken colour when highlighted, and the shader is
        // cleared because the paint is shared with gradient bars; hasTortaNo is cleared too.
        if (columnValue !is GradientColumnValue) {
            columnPaint.apply {
                color = if (isHighlight) columnValue.darkenColor else columnValue.color
                shader = null
            }
            hasTortaNo = false
            return
        }

       columnPaint.color = columnValue.colors.first()

        // LinearGradient needs at least two colours, so a single colour becomes a flat two-stop
        // gradient; an empty list never gets here because the GradientColumnValue constructor
        // already calls colors.first().
        val originalColors = columnValue.colors.toIntArray()
        val gradientColors = if (originalColors.size == 1) {
            intArrayOf(originalColors.first(), originalColors.first())
        } else {
            originalColors
        }

        // The gradient runs top to bottom of barRect in canvas coordinates, so it is rebuilt for
        // each bar and must follow setBarBounds; CLAMP repeats the end colours beyond the rect.
        val gradientX = drawRect.left
        val gradient = LinearGradient(
            gradientX,
            drawRect.top,
            gradientX,
            drawRect.bottom,
            gradientColors,
            null,
            Shader.TileMode.CLAMP
        )

        columnPaint.shader = gradient
        hasTortaNo = columnValue.hasTortaNo
    }

    /**
     * Pixels per x data unit, scaled by fillRatio unless ignored and never below 2 px. Example:
     * 600 px over a 6-unit visible viewport with fillRatio 0.75 gives 100 × 0.75 = 75 px.
     */
    private fun calculateColumnWidth(ignoreFillRatio: Boolean = false): Float {
        val contentAreaWidth = computator.contentRectMinusAllMargins.width()
        val visibleViewportWidth = computator.visibleViewport.width()

        val minColumnWidth = contentAreaWidth / visibleViewportWidth
        var columnWidth = minColumnWidth

        if (!ignoreFillRatio) {
            columnWidth *= fillRatio
        }

        return columnWidth.coerceAtLeast(2f)
    }

    private fun updateViewport() {
        val columnChartData = dataProvider.columnChartData
        // Calls Viewport.set(left, top, right, bottom): x spans half a unit beyond the first and
        // last column centres, e.g. -0.5 to 3.5 for 4 columns, and y starts flat at baseValue for
        // the helpers below to widen.
        viewport[-0.5f, baseValue, columnChartData.columns.size - 0.5f] = baseValue
        if (columnChartData.isStacked) {
            updateStackedBounds(columnChartData)
        } else {
            updateClusteredBounds(columnChartData)
        }
    }

    /**
     * Uses the same baseValue split as drawStackedColumn, so the top reaches the tallest positive
     * stack and the bottom the deepest negative stack.
     */
    private fun updateStackedBounds(data: ColumnChartData) {
        for (column in data.columns) {
            var positiveSum = baseValue
            var negativeSum = baseValue
            for (value in column.values) {
                if (value.value >= baseValue) {
                    positiveSum += value.value
                } else {
                    negativeSum += value.value
                }
            }
            if (positiveSum > viewport.top) {
                viewport.top = positiveSum
            }
            if (negativeSum < viewport.bottom) {
                viewport.bottom = negativeSum
            }
        }
    }

    /**
     * Values are not summed here: the top is the largest value at or above baseValue and the
     * bottom the smallest value below it.
     */
    private fun updateClusteredBounds(data: ColumnChartData) {
        for (column in data.columns) {
            for (value in column.values) {
                if (value.value >= baseValue && value.value > viewport.top) {
                    viewport.top = value.value
                }
                if (value.value < baseValue && value.value < viewport.bottom) {
                    viewport.bottom = value.value
                }
            }
        }
    }

    /**
     * Screen y grows downward, so a value at or above baseValue has rawY as its top and one below
     * has rawY as its bottom; in both cases the base edge moves columnSpacing pixels towards the
     * bar.
     */
    private fun setBarBounds(columnValue: ColumnValueModel, left: Float, right: Float, rawBaseY: Float, rawY: Float) {
        barRect.left = left
        barRect.right = right
        if (columnValue.value >= baseValue) {
            barRect.top = rawY
            barRect.bottom = rawBaseY - columnSpacing
        } else {
            barRect.bottom = rawY
            barRect.top = rawBaseY + columnSpacing
        }
    }
}
