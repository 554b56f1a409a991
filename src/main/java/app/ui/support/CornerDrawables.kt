/*
 * Builds solid-colored rectangular GradientDrawable backgrounds, rounding only the corners that a
 * CornerType selects.
 */
package app.ui.support

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

internal object CornerDrawables {

    /**
     * GradientDrawable expects eight values, an x and a y radius per corner, ordered top-left,
     * top-right, bottom-right, bottom-left, so bottomRight comes before bottomLeft here.
     */
    private fun buildCornerRadii(topLeft: Float, topRight: Float, bottomLeft: Float, bottomRight: Float) = floatArrayOf(
        topLeft, topLeft,
        topRight, topRight,
        bottomRight, bottomRight,
        bottomLeft, bottomLeft
    )

    /**
     * Mutates and returns the passed drawable. Example: RIGHT_ONLY with radius 8 gives radii
     * 0,0,8,8,8,8,0,0.
     */
    fun applyRoundedBackground(
        backgroundColor: Int = Color.WHITE,
        radius: Float = Float.NaN,
        cornerType: CornerType? = null,
        applyToDrawable: GradientDrawable = GradientDrawable()
    ): Drawable {
        // Radii are set only when both a corner type and a non-NaN radius are given; otherwise
        // radii already on the drawable are left as they are.
        val cornerRadii = if (cornerType != null && !radius.isNaN()) {
            buildCornerRadii(
                topLeft = if (cornerType.affectsTopLeft) radius else 0f,
                topRight = if (cornerType.affectsTopRight) radius else 0f,
                bottomLeft = if (cornerType.affectsBottomLeft) radius else 0f,
                bottomRight = if (cornerType.affectsBottomRight) radius else 0f,
            )
        } else null
        applyToDrawable.apply {
            shape = GradientDrawable.RECTANGLE
            if (cornerRadii != null)
                this.cornerRadii = cornerRadii
            setColor(backgroundColor)
        }

        return applyToDrawable
    }

    /**
     * Each constant flags which corners receive the radius; the others stay square.
     */
    enum class CornerType(
        val affectsTopLeft: Boolean = false,
        val affectsTopRight: Boolean = false,
        val affectsBottomRight: Boolean = false,
        val affectsBottomLeft: Boolean = false
    ) {
        LEFT_ONLY(affectsTopLeft = true, affectsBottomLeft = true),
        TOP_ONLY(affectsTopLeft = true, affectsTopRight = true),
        RIGHT_ONLY(affectsTopRight = true, affectsBottomRight = true),
        BOTTOM_ONLY(affectsBottomLeft = true, affectsBottomRight = true),
        ALL_CORNERS(affectsTopLeft = true, affectsTopRight = true, affectsBottomLeft = true, affectsBottomRight = true),
    }
}
