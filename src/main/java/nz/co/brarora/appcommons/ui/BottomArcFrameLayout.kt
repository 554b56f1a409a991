/*
 * Clips a frame layout's children to a shape with a downward-curved bottom edge, using the
 * arcHeight integer resource, before they are drawn.
 */
package nz.co.brarora.appcommons.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import android.widget.FrameLayout
import sh.R.integer as ResInteger
class BottomArcFrameLayout(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    /**
     * Read once at construction, as pixels; the straight sides end this far above the bottom.
     */
    private val arcHeight = context.resources.getInteger(ResInteger.arcHeight).toFloat()

    private fun clipToArc(frameLayout: FrameLayout, c: Canvas?) {

        val path = Path()

        val h = frameLayout.measuredHeight.toFloat()
        val w = frameLayout.measuredWidth.toFloat()

        path.moveTo(0.0f, 0.0f)
        path.lineTo(0.0f, h - arcHeight)
        // The control point sits 2×arcHeight below the side ends, so the curve's middle lands
        // exactly on the bottom edge: with h=200 and arcHeight=40, the sides stop at y=160, the
        // control point is at y=240 and the curve peaks at y=200.
        path.quadTo(w / 2, h + arcHeight, w, h - arcHeight)
        path.lineTo(w, 0.0f)
        path.close()

        c?.clipPath(path)
    }

    //region Overrides

    override fun dispatchDraw(canvas: Canvas?) {
        // The clip must be set before super.dispatchDraw so the children are drawn inside it.
        clipToArc(this, canvas)
        super.dispatchDraw(canvas)
    }

    //endregion
}
