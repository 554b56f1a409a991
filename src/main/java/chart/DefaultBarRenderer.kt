package chart

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import app.chart3.BarRenderer
import app.chart3.ChartEntry

/**
 * Draws one gauge ring: the whole ring in [trackColor], then, from the top clockwise, an arc for
 * the entry's value (taken as the filled fraction of the ring, 0 to 1) shaded with [colors].
 */
class DefaultBarRenderer(
    private val colors: IntArray,
    private val trackColor: Int
) : BarRenderer() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }

    override fun drawBar(canvas: Canvas, bar: RectF, entry: ChartEntry, barWidth: Float) {
        paint.strokeWidth = barWidth
        paint.shader = null
        paint.color = trackColor
        canvas.drawArc(bar, 0f, 360f, false, paint)

        val sweep = 360f * entry.value.coerceIn(0f, 1f)
        if (sweep > 0f) {
            // The gradient is turned to start at the top, where the arc starts.
            paint.shader = if (colors.size > 1) SweepGradient(bar.centerX(), bar.centerY(), colors, null).apply {
                setLocalMatrix(Matrix().apply { setRotate(-90f, bar.centerX(), bar.centerY()) })
            } else null
            if (colors.size == 1) paint.color = colors[0]
            canvas.drawArc(bar, -90f, sweep, false, paint)
        }
    }
}
