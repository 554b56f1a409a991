package app.chart3

import android.graphics.Canvas
import android.graphics.RectF

/**
 * Subclasses draw one bar per call; the caller supplies the bar bounds and width.
 */
abstract class BarRenderer {

    /**
     * Draws one bar.
     *
     * @param canvas      The Canvas to draw on.
     * @param bar         The RectF (left, top, right, bottom) for the bar.
     * @param entry       The ChartEntry containing value, label and type.
     * @param barWidth    The width for this bar.
     */
    abstract fun drawBar(
        canvas: Canvas,
        bar: RectF,
        entry: ChartEntry,
        barWidth: Float
    )
}
