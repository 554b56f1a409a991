/*
 * Draws bars as a rounded base fill overlaid with parallel diagonal stripe lines, and ovals as a
 * filled oval crossed by one stripe. Sizes given in dp are converted to pixels once, in init, from
 * the system display density. drawBar builds a clip path from the bar's rounded outline plus a
 * square cap at its baseline end. It then draws stripes that the clip trims to that shape.
 */
package app.chart

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Region
import android.util.DisplayMetrics
import app.model.Attribute
import kotlin.math.roundToInt

/* Style that draws striped bars */
class StripedBarStyle(
    stripeColor: Int,
    stripeBaseColor: Int,
    label: String? = null,
    stripeWidth: Float = 0.8f,
    stripeDistance: Float = 7f,
    stripeAngle: Float = 35f
) : BarStyle(label) {

    private val basePaint = Paint()
    private val stripePaint = Paint()

    private var stripeStrokeWidth: Float
    private var cornerRadius: Float
    private var stripeSpacing: Float
    private var stripeAngle: Float
    private var capHeight: Float
    private var ovalInset: Float = 3f
    private var hairlineWidth: Float

    private var stripePath = Path()
    /**
     * Must stay declared above the init block. Property initializers run in source order and
     * dpToPx divides by this value, so it would still be zero if init ran first.
     */
    private var baseDensity = DisplayMetrics.DENSITY_DEFAULT.toFloat()

    init {
        with(basePaint) {
            color = stripeBaseColor
            style = Paint.Style.FILL
            isAntiAlias = true
        }

        with(stripePaint) {
            color = stripeColor
            style = Paint.Style.STROKE
            isAntiAlias = true
        }

        stripeStrokeWidth = dpToPx(stripeWidth)
        stripePaint.strokeWidth = stripeStrokeWidth
        cornerRadius = dpToPx(4f)
        stripeSpacing = dpToPx(stripeDistance)
        // Converted like a length because it is used as one: each stripe rises this many pixels
        // from its left end to its right end. It therefore sets the slope, not an angle in
        // degrees.
        this.stripeAngle = dpToPx(stripeAngle)
        capHeight = dpToPx(3f)
        hairlineWidth = dpToPx(1f)
    }

    /**
     * Scales by densityDpi over 160, so at 480 dpi the default 7 dp spacing becomes 21 px.
     */
    private fun dpToPx(dp: Float): Float {
        return dp * (Resources.getSystem().displayMetrics.densityDpi / baseDensity)
    }

    override fun drawBar(canvas: Canvas?, bar: RectF, entry: Attribute?) {
        canvas?.save()
        val left = bar.left
        var top = bar.top
        val right = bar.right
        val bottom = bar.bottom
        if (bar.height() > 0f) {
            // The stripe count is two thirds of the bar height in pixels, with a floor of 4, and
            // the inclusive loop below draws one more. A 30 px bar gives 20, so 21 lines are
            // drawn.
            val stripeCount = (bar.height() / 3 * 2).roundToInt()
            val min = if (stripeCount < 4) 4 else stripeCount

            canvas?.drawRoundRect(left, top, right, bottom, cornerRadius, cornerRadius, basePaint)

            stripePath.reset()
            stripePath.addRoundRect(
                left, top, right, bottom, cornerRadius, cornerRadius,
                Path.Direction.CCW
            )

            // Bars 3 px or shorter get no square cap. Otherwise the cap is both painted and added
            // to the clip path, so stripes reach its square corners.
            if (bar.height() > 3f) {
                if (entry != null && entry.getWeight() < 0) {
                    canvas?.drawRect(left, top, right, top + capHeight, basePaint);
                    stripePath.addRect(left, top, right, top + capHeight, Path.Direction.CCW)
                } else {
                    canvas?.drawRect(left, bottom - capHeight, right, bottom, basePaint);
                    stripePath.addRect(
                        left,
                        bottom - capHeight,
                        right,
                        bottom,
                        Path.Direction.CCW
                    )
                }
            }

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                canvas?.clipRect(bar)
            } else {
                @Suppress("DEPRECATION")
                canvas?.clipRect(bar, Region.Op.INTERSECT)
            }

            canvas?.clipPath(stripePath)

            if (bar.height() > 0f) {
                // Each line starts at the current top and ends stripeAngle higher at the right
                // edge. Both ends move down by stripeSpacing for each line.
                var lowerY = top - stripeAngle

                for (i in 0..min) {
                    canvas?.drawLine(left, top, right, lowerY, stripePaint)
                    val topSpacing = stripeSpacing
                    lowerY += topSpacing
                    top += topSpacing
                }
            }
        }

        canvas?.restore()
    }

    /**
     * The stripe runs from lower-left to upper-right, inset by 3 px that are not density-scaled.
     */
    override fun drawOval(canvas: Canvas?, oval: RectF, entry: Attribute?) {
        canvas?.drawOval(oval, basePaint)
        canvas?.drawLine(
            oval.left + ovalInset,
            oval.bottom - ovalInset,
            oval.right - ovalInset,
            oval.top + ovalInset,
            stripePaint
        )
    }
}
