/*
 * Draws a text string centred over a filled rectangle or oval, sized to the drawable's current
 * bounds. A Builder collects the text colour and weight, then build or buildRound picks the shape.
 */
package avatar

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.graphics.drawable.shapes.RectShape
import android.graphics.drawable.shapes.Shape

/**
 * A profile avatar: the user's initials centred on a coloured rectangle or circle.
 */
class InitialsDrawable private constructor(
    private val text: String,
    color: Int,
    shape: Shape,
    textColor: Int,
    bold: Boolean,
) : ShapeDrawable(shape) {

    /**
     * Centre alignment makes drawText's x the text's midpoint rather than its left edge.
     */
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = textColor
        textAlign = Paint.Align.CENTER
        typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }

    init {
        // The fill colour goes on ShapeDrawable's own paint, which super.draw uses for the shape.
        paint.color = color
    }

    override fun draw(canvas: Canvas) {
        // The shape is drawn first so the text lands on top of it.
        super.draw(canvas)
        val bounds = bounds
        // The text takes half the smaller side, centred on both axes.
        textPaint.textSize = minOf(bounds.width(), bounds.height()) / 2f
        // Ascent is negative and descent positive, so subtracting half their sum moves the
        // baseline down. For example, ascent -40 and descent 10 put the baseline 15 below the
        // centre.
        val baseline = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f
        canvas.drawText(text, bounds.exactCenterX(), baseline, textPaint)
    }

    /**
     * Text starts white and not bold. Settings stay after each build, so one builder makes several
     * drawables alike.
     */
    class Builder internal constructor() {
        private var textColor: Int = Color.WHITE
        private var bold: Boolean = false

        /**
         * beginConfig and endConfig return the builder unchanged and only group a call chain.
         */
        fun beginConfig(): Builder = this

        fun textColor(color: Int): Builder = apply { textColor = color }

        fun bold(): Builder = apply { bold = true }

        fun endConfig(): Builder = this

        /** The initials on a rectangle. */
        fun build(text: String, color: Int): InitialsDrawable =
            InitialsDrawable(text, color, RectShape(), textColor, bold)

        /** The initials on a circle. */
        fun buildRound(text: String, color: Int): InitialsDrawable =
            InitialsDrawable(text, color, OvalShape(), textColor, bold)
    }

    companion object {
        fun builder(): Builder = Builder()
    }
}
