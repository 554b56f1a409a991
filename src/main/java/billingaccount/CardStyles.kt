/*
 * Gives a view the shared card look: a rounded background in the given colour, inset by the view's
 * padding, an elevation shadow shaped by that background, and a ripple foreground clipped to the
 * same shape.
 */
package billingaccount

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.RippleDrawable
import android.view.View
import android.view.ViewOutlineProvider
import androidx.core.content.ContextCompat
import app.ui.support.CornerDrawables
import app.ui.support.CornerDrawables.CornerType
import app.ui.support.inset
import resources.R.color as ColorRes
import resources.R.dimen as DimenRes
internal fun View.applyCardStyle(
    cornerType: CornerType?,
    withColor: Int = Color.WHITE,
) {

    val cornerRadius = resources.getDimension(DimenRes.cardCornerRadius)
    // The inset uses the padding at the time of the call, so padding changed later is not
    // reflected.
    background = CornerDrawables
        .applyRoundedBackground(withColor, cornerRadius, cornerType)
        .inset(paddingLeft, paddingTop, paddingRight, paddingBottom)

    // Taking the outline from the background makes the elevation shadow follow the rounded
    // corners.
    outlineProvider = ViewOutlineProvider.BACKGROUND
    val elevation = resources.getDimension(DimenRes.cardElevation)
    this.elevation = elevation
    // The mask reads the background assigned above, so the background must be set before this
    // line.
    foreground = RippleDrawable(
        createPressedColorList(ContextCompat.getColor(context, ColorRes.ripple)),
        /* content */
        null,
        /* mask */
        background,
    )
}

private fun createPressedColorList(
    pressedColor: Int,
): ColorStateList {
    // An empty state set matches every state, so the one colour applies whatever state the view is
    // in.
    return ColorStateList(
        arrayOf(IntArray(0)),
        intArrayOf(pressedColor),
    )
}
