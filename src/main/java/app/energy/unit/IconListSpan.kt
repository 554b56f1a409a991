/*
 * Replaces text with a row of icons: getSize sets each drawable's bounds in a square slot and
 * returns the row width, and draw paints the drawables at those bounds, so draw relies on getSize
 * having run.
 */
package app.energy.unit

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.style.ReplacementSpan
import androidx.core.graphics.withTranslation
import kotlin.math.roundToInt

class IconListSpan(
        private val drawables: List<Drawable>,
        private val iconSizePx: Int,
        private val paddingBeforeTextPx: Int,
        private val interIconPaddingPx: Int
) : ReplacementSpan() {

	companion object {

		/**
		 * Icons sit in slots index × (size + padding) apart; size 16, padding 1 and index 2 give
		 * left 34.
		 */
		private fun layoutIcon(drawable: Drawable, desiredSize: Int, interIconPadding: Int, index: Int) {

			val left = (index * (interIconPadding + desiredSize))

			val aspectRatio = drawable.intrinsicWidth.toFloat() / drawable.intrinsicHeight.toFloat()

			// Wider icons fill the slot width and are centred vertically, so aspect 2 at size 16
			// gives top 4 and bottom 12; taller ones fill the height and are centred horizontally.
			if (aspectRatio > 1f) { // w > h
				val top = ((desiredSize - desiredSize / aspectRatio) / 2f).roundToInt()
				val bottom = top + (desiredSize / aspectRatio).roundToInt()
				drawable.bounds = Rect(left, top, left + desiredSize, bottom)
			} else {
				val scaledWidth = desiredSize * aspectRatio
				val pad = ((desiredSize - scaledWidth) / 2f).roundToInt()
				drawable.bounds = Rect(left + pad, 0, left + pad + scaledWidth.roundToInt(), desiredSize)
			}
		}

	}

	override fun draw(
		canvas: Canvas,
		text: CharSequence,
		start: Int,
		end: Int,
		x: Float,
		top: Int,
		y: Int,
		bottom: Int,
		paint: Paint
	) {
		if (drawables.isNotEmpty()) {
			val iconTop =(bottom / 2f) - (iconSizePx / 2f)
			canvas.withTranslation(x, iconTop) {
				drawables.forEach { it.draw(canvas) }
			}
		}
	}

	override fun getSize(
		paint: Paint,
		text: CharSequence,
		start: Int,
		end: Int,
		fm: Paint.FontMetricsInt?
	): Int {
		if (drawables.isEmpty()) return 0

		drawables.forEachIndexed { layoutIndex, it ->
			layoutIcon(it, iconSizePx, interIconPaddingPx, layoutIndex)
		}

		return paddingBeforeTextPx + drawables.last().bounds.right
	}
}
