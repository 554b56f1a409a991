/*
 * Both functions round a text height up from the paint's metrics. When ascent lies above top,
 * fontHeight uses the ascent–descent span and fontBoundsHeight uses the top–bottom span; otherwise
 * they swap.
 */
package app.ui.support

import android.graphics.Paint
import kotlin.math.ceil

internal fun Paint.fontHeight(): Int = when {
    fontMetrics.ascent < fontMetrics.top ->
        ceil(fontMetrics.descent - fontMetrics.ascent)
    else -> ceil(fontMetrics.bottom - fontMetrics.top)
}.toFloat().toInt()

internal fun Paint.fontBoundsHeight(): Int = when {
    fontMetrics.ascent < fontMetrics.top ->
        ceil(fontMetrics.bottom - fontMetrics.top)
    else -> ceil(fontMetrics.descent - fontMetrics.ascent)
}.toFloat().toInt()
