/*
 * Shrinks text to a proportion of its size and shifts its baseline by the change in glyph height.
 */
package app.energy.unit

import android.graphics.Rect
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class BaselineSpan(private val proportion: Float = 0.5f) : MetricAffectingSpan() {

    private fun adjustPaint(ds: TextPaint) {
        val rect = Rect()
        ds.getTextBounds("1A", 0, 2, rect)
        val negatedOriginalHeight = rect.top - rect.bottom
        val textSize = ds.textSize * proportion
        ds.textSize = textSize
        ds.getTextBounds("1A", 0, 2, rect)
        // Example: a "1A" 20px tall that shrinks to 10px gives -20 + 10 = -10 added to
        // baselineShift.
        val heightChange = negatedOriginalHeight + (rect.bottom - rect.top)
        ds.baselineShift += heightChange
    }

    override fun updateDrawState(ds: TextPaint) {
        adjustPaint(ds)
    }

    override fun updateMeasureState(ds: TextPaint) {
        adjustPaint(ds)
    }
}
