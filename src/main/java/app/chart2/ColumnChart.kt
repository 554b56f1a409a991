package app.chart2

import lecho.lib.hellocharts.listener.DummyColumnChartOnValueSelectListener
import lecho.lib.hellocharts.model.AxisValue
import lecho.lib.hellocharts.model.Column
import lecho.lib.hellocharts.model.SelectedValue
import lecho.lib.hellocharts.model.SubcolumnValue
import lecho.lib.hellocharts.model.Viewport
import kotlin.math.max
import lecho.lib.hellocharts.view.ColumnChartView

fun createEmptyColumn(): Column =
    Column(
        listOf(
            SubcolumnValue(
                0f,
                0
            )
        )
    )

/**
 * Yields count single-entry, zero-valued columns; 0 gives an empty list and a negative count
 * throws.
 */
fun createEmptyColumns(count: Int): List<Column> =
    arrayOfNulls<Unit>(count).map {
        createEmptyColumn()
    }

fun createColumn(
    index : Int,
    label : String
) : AxisValue =
    AxisValue(index.toFloat()).apply {
        setLabel(label)
    }

/**
 * Scrolls horizontally to a column within the charts current data available.
 *
 * @param columnIndex The index of the column to scroll to.
 * @param animated [Boolean] determining if the scroll is to animate.
 */
fun ColumnChartView.scrollToColumn(
    columnIndex: Int,
    animated: Boolean
) {
    val columnCount = chartData.columns.size
    // Columns take even shares of the maximum viewport: 10 units over 5 columns gives width 2, so
    // column 3 targets x = 3*2 + 1 = 7, its centre.
    val columnWidth = maximumViewport.width() / columnCount
    scrollToX(
        x = (columnIndex * columnWidth) + (columnWidth / 2f),
        animated = animated
    )
}

fun ColumnChartView.scrollToX(
    x: Float,
    animated: Boolean
) {
    // Centres x in the current viewport, but never lets left fall below the maximum viewport's left
    // bound.
    var left = max(
        x - (currentViewport.width() / 2f),
        maximumViewport.left
    )

    // Runs after the lower clamp, so if the current viewport is wider than the maximum one this
    // wins and left may end below maximumViewport.left.
    if (left + currentViewport.width() > maximumViewport.right) {
        left = maximumViewport.right - currentViewport.width()
    }

    val viewPort = Viewport(currentViewport).apply {
        offsetTo(left, top)
    }

    if (animated) {
        setCurrentViewportWithAnimation(viewPort)
    } else {
        currentViewport = viewPort
    }
}

/**
 * Convenience extension disabling the value touch listener while [selectedValue] is selected. It
 * has its own name, since the view's member selectValue would be called in its place.
 */
fun ColumnChartView.selectValueWithoutListener(selectedValue: SelectedValue) {
    val currentListener = onValueTouchListener
    onValueTouchListener = DummyColumnChartOnValueSelectListener()
    selectValue(selectedValue)
    // Restored straight away, so only the selection on the line above is kept from the caller's
    // listener.
    onValueTouchListener = currentListener
}

/**
 * Sets the current viewport to fit [numColumnsToFit] columns and centers the displayed bound in the maximum viewport.
 */
fun ColumnChartView.fitColumns(numColumnsToFit: Int) {
    val totalColumns = columnChartData.columns.size
    val columnWidth = maximumViewport.width() / totalColumns
    val boundWidth = columnWidth * numColumnsToFit
    // Centres the visible band: 12 columns over 12 units, fitting 4, gives width 1, band 4 and
    // leftOffset (12 - 4) / 2 = 4.
    val leftOffset = (maximumViewport.width() - boundWidth) / 2f

    currentViewport = Viewport(maximumViewport).apply {
        inset(leftOffset, 0f)
    }
}
