/*
 * Builds a row of tinted icons for a list of supply types inside any ViewGroup, and maps each
 * SupplyType to its name and icon drawables. addSupplyIcons replaces the group's children and
 * calls createSupplyIcon once per entry, which sizes, spaces and tints a new ImageView drawn from
 * supplyIconRes.
 */
package app.ui.util

import android.content.Context
import android.content.res.ColorStateList
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import nz.co.brarora.appcommons.network.model.SupplyType
import sh.R.color as ResColor
import sh.R.dimen as ResDimen
import sh.R.drawable as ResDrawable
/**
 * Children are cleared first, so repeated calls rebuild rather than append. An empty list leaves
 * the group empty, and duplicate types give duplicate icons in list order.
 */
fun ViewGroup.addSupplyIcons(
    supplyTypes: List<SupplyType>,
    smallMode: Boolean = false,
    colorFilter: Int = ResColor.E
) = run {
    removeAllViews()
    for (supplyType in supplyTypes)
        addView(createSupplyIcon(context, supplyType, smallMode, colorFilter))
}

val SupplyType.supplyNameRes: Int
    get() = when (this) {
        SupplyType.ELECTRICITY -> ResDrawable.w
        SupplyType.LPG -> ResDrawable.x
        SupplyType.NATURAL_GAS -> ResDrawable.y
    }

@get:DrawableRes
val SupplyType.supplyIconRes: Int
    get() = when (this) {
        SupplyType.ELECTRICITY -> ResDrawable.D
        SupplyType.NATURAL_GAS -> ResDrawable.E
        SupplyType.LPG -> ResDrawable.F
    }

private fun createSupplyIcon(
    context: Context,
    supplyType: SupplyType,
    smallMode: Boolean,
    colorFilter: Int
): ImageView {
    val res = context.resources
    val margin = res.getDimensionPixelSize(if (smallMode) ResDimen.r else ResDimen.q)
    // In small mode the icon is a fixed square taken from a dimension resource; otherwise it wraps
    // its drawable. Both modes use one margin on all four sides.
    val size = if (smallMode) res.getDimensionPixelSize(ResDimen.p) else ViewGroup.LayoutParams.WRAP_CONTENT
    val icon = ImageView(context)
    icon.layoutParams = LinearLayout.LayoutParams(size, size).apply {
        setMargins(margin, margin, margin, margin)
    }
    icon.setImageResource(supplyType.supplyIconRes)
    // colorFilter is a color resource id, resolved here and applied as a tint for every state.
    ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(ContextCompat.getColor(context, colorFilter)))
    return icon
}
