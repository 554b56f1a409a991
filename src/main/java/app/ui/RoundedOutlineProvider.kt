/*
 * Outline provider that gives a view a rounded rectangle, scaled about its centre and moved
 * vertically by yShift.
 */
package app.ui

import android.graphics.Outline
import android.graphics.Rect
import android.view.View
import android.view.ViewOutlineProvider

class RoundedOutlineProvider(
    private val cornerRadius: Float = 0f,
    private var scaleX: Float = 1f,
    private var scaleY: Float = 1f,
    private var yShift: Int = 0
) : ViewOutlineProvider() {
    /**
     * Reused on every call instead of allocating a new one.
     */
    private val bounds: Rect = Rect()

    override fun getOutline(view: View, outline: Outline?) {
        // Same as set(0, 0, width, height). A 100×50 view with scaleX 0.9 becomes left 5, right
        // 95.
        bounds[0, 0, view.width] = view.height
        bounds.scaleRect(scaleX, scaleY)
        bounds.offset(0, yShift)
        // Nothing is set when outline is null.
        outline?.setRoundRect(bounds, cornerRadius)
    }
}
