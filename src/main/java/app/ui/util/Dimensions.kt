package app.ui.util

import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.WindowManager

/**
 * 将数值从 sourceUnit 换算为 targetUnit
 */
fun Context.convertDimension(
    sourceUnit: Int,
    value: Float,
    targetUnit: Int
): Float {
    return getContextDisplayMetrics().convertMetricsDimension(sourceUnit, value, targetUnit)
}

/**
 * 将数值从 sourceUnit 换算为 targetUnit
 */
fun Resources.convertResourcesDimension(
    sourceUnit: Int,
    value: Float,
    targetUnit: Int
): Float {
    return displayMetrics.convertMetricsDimension(sourceUnit, value, targetUnit)
}

/**
 * 将数值从 sourceUnit 换算为 targetUnit（targetUnit 为 px 时直接返回 px 值）
 * @receiver DisplayMetrics
 * @param sourceUnit Int
 * @param value Float
 * @param targetUnit Int
 * @return Float
 */
fun DisplayMetrics.convertMetricsDimension(
    sourceUnit: Int,
    value: Float,
    targetUnit: Int
): Float {
    val pixels: Float = TypedValue.applyDimension(sourceUnit, value, this)
    // COMPLEX_UNIT_PX is 0, so pixels are returned undivided. Any other target divides by the size
    // of one target unit in px. For example, 32dp at density 2 is 64px, which is 32sp at
    // scaledDensity 2.
    return when (targetUnit) {
        TypedValue.COMPLEX_UNIT_PX -> pixels
        else -> {
            val conversion: Float = TypedValue.applyDimension(targetUnit, 1f, this)
            pixels / conversion
        }
    }
}

/**
 * 将数值从 sourceUnit 换算为 targetUnit
 */
fun View.convertViewDimension(
    sourceUnit: Int,
    value: Float,
    targetUnit: Int
): Float =
    getViewDisplayMetrics().convertMetricsDimension(sourceUnit, value, targetUnit)


/**
 * Converts a value from device-independent pixels (DP) to physical pixels (PX).
 */
fun Resources.resourcesDpToPx(value: Float): Float =
    convertResourcesDimension(TypedValue.COMPLEX_UNIT_DIP, value, TypedValue.COMPLEX_UNIT_PX)

/**
 * Converts a value from device-independent pixels (DP) to physical pixels (PX).
 */
fun View.viewDpToPx(value: Float): Float =
    convertViewDimension(TypedValue.COMPLEX_UNIT_DIP, value, TypedValue.COMPLEX_UNIT_PX)

/**
 * 将dp 换算为 px
 */
fun Context.contextDpToPxInt(dp: Int): Int =
    (dp * resources.displayMetrics.density + 0.5f).toInt()

/**
 * Rounds to the nearest pixel through the +0.5 in contextDpToPxInt, so 3dp at density 1.5 gives
 * 4.5 + 0.5 = 5.
 */
fun View.viewDpToPxInt(dp: Int): Int =
    context.contextDpToPxInt(dp)


/**
 * 创建带光晕阴影的圆角背景
 */
fun createGlowBackground(
    view: View,
    backgroundColor: Int,
    glowColor: Int,
    cornerRadius: Int,
    glowSize: Int
): Drawable {
    // Eight values give an x and a y radius for each of the four corners, all equal here.
    val radii = FloatArray(8) { cornerRadius.toFloat() }
    val inset = Rect()
    val shapeDrawable = ShapeDrawable().apply {
        setPadding(inset)
        paint.color = backgroundColor
        // A zero offset spreads the glow evenly on every side, blurred by glowSize.
        paint.setShadowLayer(glowSize.toFloat(), 0f, 0f, glowColor)
    }
    // shadow layers are only drawn with software rendering
    view.setLayerType(View.LAYER_TYPE_SOFTWARE, shapeDrawable.paint)

    shapeDrawable.shape = RoundRectShape(radii, null, null)

    val drawables = arrayOf<Drawable>(shapeDrawable)
    // Insetting the layer by glowSize on every side leaves room for the shadow drawn outside the
    // shape.
    return LayerDrawable(drawables).apply { setLayerInset(0, glowSize, glowSize, glowSize, glowSize) }
}

/**
 * 判断当前 窗口大小
 */
fun Context.getScreenSizeClass(): Size {
    val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display = DisplayMetrics()
    wm.defaultDisplay.getMetrics(display)

    val w = display.widthPixels / display.density

    return when {
        // Width is in density-independent pixels of the default display, matching the 600dp
        // threshold.
        w <= 600 -> Size.SMALL
        else -> Size.STANDARD
    }
}

//Returns the display metrics of the current context's resources.
fun Context.getContextDisplayMetrics(): DisplayMetrics = resources.displayMetrics

//Returns the display metrics of the current view's associated resources.
fun View.getViewDisplayMetrics(): DisplayMetrics = resources.displayMetrics


//Reads the float value of the given resource.
fun View.getDimensionFloat(id: Int): Float {
    val outValue = TypedValue()
    // Passing true follows resource references to the final value. outValue.float is only
    // meaningful for a float-typed resource.
    resources.getValue(id, outValue, true)
    return outValue.float
}

/**
 * Converts a value from scale-independent pixels (SP) to physical pixels (PX).
 */
fun Context.contextSpToPx(value: Float): Float =
    convertDimension(TypedValue.COMPLEX_UNIT_SP, value, TypedValue.COMPLEX_UNIT_PX)

/**
 * Converts a value from scale-independent pixels (SP) to physical pixels (PX).
 */
fun View.viewSpToPx(value: Float): Float =
    convertViewDimension(TypedValue.COMPLEX_UNIT_SP, value, TypedValue.COMPLEX_UNIT_PX)

/**
 * 转化为 px
 */
fun Int.systemDpToPx(): Int {
    val density: Float = Resources.getSystem().displayMetrics.density
    // Truncates rather than rounds, and uses the system density instead of the context's, so 3 at
    // density 1.5 gives 4.
    return (this * density).toInt()
}

/**
 * The same conversion as [View.viewDpToPxInt], for callers that pass the view.
 */
@JvmName("viewDpToPxIntOf")
fun viewDpToPxInt(view: View, dp: Int): Int =
    view.viewDpToPxInt(dp)
