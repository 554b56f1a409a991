/*
 * Rect extension that resizes a rectangle in place by separate x and y factors while keeping its
 * centre fixed.
 */
package app.ui

import android.graphics.Rect

fun Rect.scaleRect(scaleX: Float, scaleY: Float) {
    scaleAroundCenter(scaleX, scaleY)
}

private fun Rect.scaleAroundCenter(scaleX: Float, scaleY: Float) {
    val scaledWidth = width() * scaleX
    val scaledHeight = height() * scaleY
    // For Rect(0,0,100,100) at 0.5, dx is 25, giving (25,25,75,75). toInt truncates fractional
    // edges.
    val dx = ((width() - scaledWidth) / 2)
    val dy = ((height() - scaledHeight) / 2)
    set((left + dx).toInt(), (top + dy).toInt(), (right - dx).toInt(), (bottom - dy).toInt())
}
