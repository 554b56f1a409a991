/*
 * Button that paints its own background: a rounded rectangle in one colour with a blurred shadow
 * in a second colour around it, acting as a glow. Colours, corner radius and glow size start from
 * resource defaults and are overridden by XML attributes. They are kept in fields so the colour
 * setters can rebuild the whole drawable through updateBackground, which passes them to
 * createBackground.
 */
package nz.co.brarora.appcommons.ui.glowbutton

import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import android.view.View

import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatButton

import res.R.color as ResColor
import res.R.dimen as ResDimen
import res.R.styleable as ResStyleable
class GlowButton(
    context: Context,
    attrs: AttributeSet
) : AppCompatButton(context, attrs) {
    private var buttonBackgroundColor = 0
    private var buttonGlowColor = 0
    private var cornerRadius = 0
    private var glowSize = 0

    init {
        // Clearing the state list animator drops the button's default elevation changes on press.
        setStateListAnimator(null)
        // Defaults must be set first because readAttributes overrides them and then builds the
        // background; with no attributes the fields keep these values but no background is built.
        applyDefaultColors()
        readAttributes(attrs)
    }

    private fun createBackground(view: View, buttonColor: Int, glowColor: Int, cornerRadiusPx: Int, glowSizePx: Int): Drawable {
        // RoundRectShape takes eight values, an x and a y radius per corner, so filling all of
        // them gives four equal circular corners.
        val cornerRadii = FloatArray(8)
        java.util.Arrays.fill(cornerRadii,cornerRadiusPx.toFloat())
        val rect = Rect()
        val shapeDrawable = ShapeDrawable().apply {
            setPadding(rect)
            paint.setColor(buttonColor)
            paint.setShadowLayer(glowSizePx.toFloat(), 0f, 0f, glowColor)
            // Shadow layers are only drawn with software rendering
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, paint)
            shape = RoundRectShape(cornerRadii, null, null)
        }

        // Inset the shape so the glow has room around it
        return LayerDrawable(arrayOf(shapeDrawable)).apply {
            // With a glowSize of 12px, the rectangle is drawn 12px in from every edge of the
            // button, leaving a 12px band where the shadow blur shows.
            setLayerInset(0, glowSizePx, glowSizePx, glowSizePx, glowSizePx)
        }
    }

    private fun readAttributes(attrs: AttributeSet?) {
        if (attrs != null) {
            val attributes = context.obtainStyledAttributes(attrs, ResStyleable.GlowButton)

            buttonBackgroundColor = attributes.getColor(
                ResStyleable.GlowButton_buttonBackgroundColor,
                resources.getColor(ResColor.defaultBackground)
            )

            buttonGlowColor = attributes.getColor(
                ResStyleable.GlowButton_buttonGlowColor,
                resources.getColor(ResColor.defaultGlow)
            )

            cornerRadius = attributes.getDimensionPixelSize(
                ResStyleable.GlowButton_cornerRadius,
                resources.getDimensionPixelSize(ResDimen.defaultCornerRadius)
            )

            glowSize = attributes.getDimensionPixelSize(
                ResStyleable.GlowButton_glowSize,
                resources.getDimensionPixelSize(ResDimen.defaultGlowSize)
            )

            updateBackground()
            // Values are copied into fields before recycle returns the TypedArray for reuse, so it
            // must not be read after this.
            attributes.recycle()
        }
    }

    private fun applyDefaultColors() {
        val resources = this.resources ?: return

        buttonBackgroundColor = resources.getColor(ResColor.defaultBackground)
        buttonGlowColor = resources.getColor(ResColor.defaultGlow)
        cornerRadius = resources.getDimensionPixelSize(ResDimen.defaultCornerRadius)
        glowSize = resources.getDimensionPixelSize(ResDimen.defaultGlowSize)
    }

    private fun updateBackground(): Unit =
        createBackground(
            view = this,
            buttonColor = buttonBackgroundColor,
            glowColor = buttonGlowColor,
            cornerRadiusPx = cornerRadius,
            glowSizePx = glowSize
        ).let {
            background = it
        }

    /**
     * Each colour setter rebuilds the whole LayerDrawable from the current fields, so the radius
     * and glow size are kept.
     */
    fun setButtonBackgroundColor(@ColorInt backgroundColor: Int) {
        buttonBackgroundColor = backgroundColor
        updateBackground()
    }

    fun setButtonGlowColor(@ColorInt glowColor: Int) {
        buttonGlowColor = glowColor
        updateBackground()
    }
}
