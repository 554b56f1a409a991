/*
 * Compound view that inflates a layout holding one FloatingActionButton and changes its icon by
 * enum. Callers pick an IconType, and setFloatingActionButton maps it to a drawable resource and
 * applies it straight to the button.
 */
package nz.co.brarora.appcommons.ui.floatingActionButton

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.google.android.material.floatingactionbutton.FloatingActionButton

import res.R.drawable as ResDrawable
import res.R.id as ResId
import res.R.layout as ResLayout
class FloatingActionButtonView constructor(
    context: Context, attrs: AttributeSet? = null
) :
    RelativeLayout(context, attrs) {
    /**
     * Inflated once at construction with this view as parent, so the button exists before any
     * setter runs.
     */
    private val fab: FloatingActionButton =
        View.inflate(context, ResLayout.viewFloatingActionButton, this)
            .findViewById(ResId.floatingActionButton)

    fun setFloatingActionButton(iconType: IconType) {
        val fab = fab
        var icon = ResDrawable.iconMeatBall
        // The when covers every IconType, so the meat-ball value assigned above is always
        // overwritten.
        when (iconType) {
            IconType.ICON_MEAT_BALL -> icon = ResDrawable.iconMeatBall
            IconType.ICON_CLEAR_DAY -> icon = ResDrawable.iconClearDay
            IconType.ICON_CLEAR_NIGHT -> icon = ResDrawable.iconClearNight
            IconType.ICON_RAIN -> icon = ResDrawable.iconRain
            IconType.ICON_SNOW -> icon = ResDrawable.iconSnow
            IconType.ICON_OVERCAST -> icon = ResDrawable.iconOvercast
            IconType.ICON_X_CLOSE -> icon = ResDrawable.iconXClose
        }
        fab.setImageResource(icon)
    }

    enum class IconType {
        ICON_MEAT_BALL,
        ICON_CLEAR_DAY,
        ICON_CLEAR_NIGHT,
        ICON_RAIN,
        ICON_SNOW,
        ICON_OVERCAST,
        ICON_X_CLOSE
    }
}
