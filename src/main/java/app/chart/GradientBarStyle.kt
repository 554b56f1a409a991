/*
 * Paints chart bars as vertical linear gradients and ovals as a gradient fill or a measured View.
 * Two cached shaders, for bars above and below the baseline, first span y 0 to maxHeight. They are
 * rebuilt around verticalBarStartPosition only when updateDimensions runs, so it must be called
 * once the chart geometry is known. drawBar picks a shader by the sign of the entry's weight,
 * squares off the baseline end, then overlays the optional icon.
 */
package app.chart

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Region
import android.graphics.Shader
import android.view.View
import app.model.Attribute
import app.ui.util.systemDpToPx

class GradientBarStyle(
    var startColor: Int,
    var endColor: Int,
    var maxHeight: Float = 100f,
    var verticalBarStartPosition: Int = maxHeight.toInt(),
    label: String? = null,
    private var icon: View? = null,
    private var indexIcon: View? = null,
    private var margin: Int = 0
) : BarStyle(label) {

    private val paint = Paint()
    private val offsetX = (3).systemDpToPx()
    private val marginOffset = (margin).systemDpToPx()

    private var positiveGradient: LinearGradient = LinearGradient(
        0f,
        0f,
        0f,
        maxHeight,
        startColor,
        endColor,
        Shader.TileMode.CLAMP)

    private var negativeGradient: LinearGradient = LinearGradient(
        0f,
        0f,
        0f,
        maxHeight,
        startColor,
        endColor,
        Shader.TileMode.CLAMP)

    private var cornerRadius: Float = (4).systemDpToPx().toFloat()

    /**
     * Lays the view out as a square of the bar's width and draws it at the bar's top-left, raised
     * by marginOffset. The translation is undone afterwards so later drawing is unaffected.
     */
    private fun drawIcon(view: View, bar: RectF, canvas: Canvas) {
        val width = bar.width().toInt()
        val height = bar.height().toInt()

        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)

        // the width spec is used for both dimensions
        view.measure(widthMeasureSpec, widthMeasureSpec);
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        canvas.translate(bar.left, bar.top - marginOffset)
        view.draw(canvas)
        canvas.translate(-bar.left, -bar.top + marginOffset)
    }

    /**
     * Lays the view out at twice the bar width wide and three times it tall, for example 40 by 60
     * px for a 20 px bar. It is drawn offsetX to the left of the bar.
     */
    private fun drawIndexIcon(view: View, bar: RectF, canvas: Canvas) {
        val width = bar.width().toInt()

        // the size is scaled before packing, so the mode bits stay intact
        view.measure(
            View.MeasureSpec.makeMeasureSpec(width * 2, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(width * 3, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        canvas.translate(bar.left - offsetX, bar.top)
        view.draw(canvas)
        canvas.translate(-bar.left + offsetX, -bar.top)
    }

    /**
     * With maxHeight 100 and baseline 300, the upward shader runs from startColor at y 200 to
     * endColor at y 300. The downward one runs from endColor at 300 to startColor at 400, so both
     * bars show endColor at the baseline. CLAMP holds the end colors outside that range.
     */
    private fun createGradients() {
        positiveGradient = LinearGradient(
            0f,
            verticalBarStartPosition - maxHeight,
            0f,
            verticalBarStartPosition.toFloat(),
            startColor,
            endColor,
            Shader.TileMode.CLAMP)

        negativeGradient = LinearGradient(
            0f,
            verticalBarStartPosition.toFloat(),
            0f,
            verticalBarStartPosition + maxHeight,
            endColor,
            startColor,
            Shader.TileMode.CLAMP)
    }

    /**
     * Negative weights use the downward shader, with bar.top as the baseline end. A null entry or
     * any other weight uses the upward shader, with bar.bottom as that end.
     */
    override fun drawBar(canvas: Canvas?, bar: RectF, entry: Attribute?) {
        canvas?.save();
        if (entry != null && entry.getWeight() < 0) {
            paint.shader = negativeGradient

            // A plain 10 px rectangle gives the baseline end square corners. Clipping it out
            // before the rounded rectangle keeps the second fill off that strip, so only the far
            // end is rounded. The save and restore calls limit the clip to this call.
            canvas?.drawRect(bar.left, bar.top, bar.right, bar.top + 10, paint)
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                canvas?.clipOutRect(bar.left, bar.top, bar.right, bar.top + 10)
            } else {
                @Suppress("DEPRECATION") canvas?.clipRect(
                    bar.left,
                    bar.top,
                    bar.right,
                    bar.top + 10,
                    Region.Op.DIFFERENCE
                )
            }

            canvas?.drawRoundRect(bar, cornerRadius, cornerRadius, paint)
        } else {
            paint.shader = positiveGradient

            canvas?.drawRect(
                bar.left,
                bar.bottom - 10f,
                bar.right,
                bar.bottom,
                paint
            )
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                canvas?.clipOutRect(bar.left, bar.bottom - 10f, bar.right, bar.bottom)
            } else {
                @Suppress("DEPRECATION") canvas?.clipRect(
                    bar.left,
                    bar.bottom - 10f,
                    bar.right,
                    bar.bottom,
                    Region.Op.DIFFERENCE
                )
            }

            canvas?.drawRoundRect(bar, cornerRadius, cornerRadius, paint)
        }
        if (canvas != null) {
            icon?.let { drawIcon(it, bar, canvas) }
        }
        canvas?.restore();
    }

    /**
     * startColor and endColor are also read when the shaders are rebuilt, so color changes only
     * show after this call.
     */
    @Suppress("SameParameterValue")
    fun updateDimensions(maxHeight: Float, verticalBarStartPosition: Int) {
        this.maxHeight = maxHeight
        this.verticalBarStartPosition = verticalBarStartPosition

        createGradients()
    }

    /**
     * Allocates a shader spanning the oval's own height on each call. When indexIcon is set, the
     * view is drawn instead of the oval and the shader goes unused.
     */
    override fun drawOval(canvas: Canvas?, oval: RectF, entry: Attribute?) {
        paint.shader =
            LinearGradient(
                0f,
                oval.top,
                0f,
                oval.bottom,
                startColor,
                endColor,
                Shader.TileMode.CLAMP
            )
        when {
            indexIcon != null -> {
                indexIcon?.let {
                    canvas?.let {
                        drawIndexIcon(indexIcon!!, oval, canvas)
                    }
                }
            }
            else -> canvas?.drawOval(oval, paint)
        }
    }
}
