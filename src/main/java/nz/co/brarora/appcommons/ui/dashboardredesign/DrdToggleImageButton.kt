/*
 * Image button that flips its selected state on each click and raises its elevation while
 * selected. Its corner radius, ripple colour and selected elevation come from resources, and its
 * initial state from an attribute. A rounded ripple is set as its foreground.
 */
package nz.co.brarora.appcommons.ui.dashboardredesign

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.ContextCompat
import app.ui.util.viewDpToPxInt
import sh.R.color as ColorRes
import sh.R.dimen as ResDimen
import sh.R.drawable as ResDrawable
import sh.R.styleable as ResStyleable
class DrdToggleImageButton : AppCompatImageButton {
    /**
     * Each assignment rebuilds the ripple foreground with the current controlCornerRadius, which
     * is why the constructor sets the radius first.
     */
    var controlRippleColour = Color.RED
        set(@ColorInt value) {
            field = value
            applyRippleForeground(this, controlCornerRadius.toFloat())
        }

    /**
     * Only redraws; elevation picks up the new value on the next setSelected call.
     */
    var selectedElevation: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    /**
     * The ripple reads this only when controlRippleColour is set again, which rebuilds the ripple.
     */
    var controlCornerRadius: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(
        context,
        attrs,
        defStyle
    ) {
        context.obtainStyledAttributes(attrs, ResStyleable.DrdToggleImageButton, defStyle, 0).apply {

            selectedElevation = this@DrdToggleImageButton.viewDpToPxInt(4)
            controlCornerRadius = this@DrdToggleImageButton.resources.getDimensionPixelSize(ResDimen.drdToggleImageButtonCornerRadius)
            controlRippleColour = ContextCompat.getColor(context, ColorRes.drdToggleImageButtonRipple)

            // Goes through setSelected, so elevation matches the initial state. selectedElevation
            // is already set above.
            isSelected = getBoolean(ResStyleable.DrdToggleImageButton_selected, false)

            background = ContextCompat.getDrawable(context, ResDrawable.drdToggleImageButtonBackground)

            recycle()
        }
    }

    /**
     * The eight radii are x and y pairs for the four corners. The white rounded shape is the
     * ripple's mask, which keeps the ripple inside the rounded outline.
     */
    private fun applyRippleForeground(view: View, cornerRadius: Float) {
        view.isClickable = true
        view.isFocusable = true
        val radii = floatArrayOf(
            cornerRadius, cornerRadius, cornerRadius, cornerRadius,
            cornerRadius, cornerRadius, cornerRadius, cornerRadius
        )
        val shape = ShapeDrawable(RoundRectShape(radii, null, null))
        shape.paint.color = Color.WHITE
        val ripple = RippleDrawable(ColorStateList.valueOf(controlRippleColour), null, shape)
        view.foreground = ripple
    }

    /**
     * Toggles before calling super so click listeners see the new state.
     */
    override fun performClick(): Boolean {
        isSelected = isSelected.not()
        return super.performClick()
    }

    override fun setSelected(selected: Boolean) {
        elevation = if (selected) selectedElevation.toFloat() else 0.0F
        super.setSelected(selected)
    }
}
