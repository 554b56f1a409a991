/*
 * Leading-margin span for numbered lists that draws the number only on a paragraph's first line.
 * Later lines keep the same indent but get no number.
 */
package app.ui

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.style.LeadingMarginSpan

/**
 * Draws "index." in the margin of each paragraph's first line only. The margin width is always
 * leadingWidth.
 */
class NumberedLeadingMarginSpan(private val index: Int, private val gapWidth: Int, private val leadingWidth: Int) :
    LeadingMarginSpan {

    override fun drawLeadingMargin(
        c: Canvas,
        p: Paint,
        x: Int,
        dir: Int,
        top: Int,
        baseline: Int,
        bottom: Int,
        text: CharSequence,
        start: Int,
        end: Int,
        first: Boolean,
        l: Layout
    ) {
        // Only the fill style is swapped for drawing and then restored, so the shared Paint
        // returns to its prior style for the text itself.
        if (first) {
            val style = p.style
            p.style = Paint.Style.FILL
            val numberText = "$index."
            // Uses the width of "4." rather than the actual number, so every index starts at the
            // same offset. For example, x 0, gapWidth 20 and width 10 put the text at 15.
            val width = p.measureText("4.")
            c.drawText(numberText, (gapWidth + x - width / 2) * dir, baseline.toFloat(), p)
            p.style = style
        }
    }

    override fun getLeadingMargin(first: Boolean): Int {
        return leadingWidth
    }
}
