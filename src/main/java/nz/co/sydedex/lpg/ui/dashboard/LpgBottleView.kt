package nz.co.sydedex.lpg.ui.dashboard

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import interpolation.EasingInterpolator
import kotlin.math.min
import resources.R.color as ColorRes
import app.resources.R.dimen as DimenIds
import app.resources.R.drawable as DrawableRes
import kotlin.math.roundToInt

/**
 * Displays an LPG bottle frame and draws a fluid-style fill that represents the
 * current level of the tank. The filled area grows from the bottom up to
 * [fillRatio], transitioning in color from [ColorRes.lpgFillStart] at the top to
 * [ColorRes.lpgFillEnd] at the bottom.
 */
class LpgBottleView(
    context: Context,
    attrs: AttributeSet?,
) : View(context, attrs) {

    // ----------------------------------------------------------------------
    //  Bitmap
    //
    //  The bottle frame is loaded synchronously from the drawable at
    //  construction. If the drawable cannot be decoded, fall back to the
    //  default dimensions.
    // ----------------------------------------------------------------------
    private var bottleBitmap: Bitmap? = BitmapFactory.decodeResource(resources, DrawableRes.lpgBottle)
    /**
     * Pixel size of the decoded bitmap. The dimen resources are used only when decoding returns
     * null.
     */
    private val bottleWidth: Int =
        bottleBitmap?.width ?: resources.getDimensionPixelSize(DimenIds.lpgBottleWidth)
    private val bottleHeight: Int =
        bottleBitmap?.height ?: resources.getDimensionPixelSize(DimenIds.lpgBottleHeight)

    // ----------------------------------------------------------------------
    //  Fill rendering
    //
    //  `fillPaint` holds a vertical gradient shader and uses SRC_IN so the fill
    //  rectangle is only painted where the bitmap alpha is non-zero, ensuring
    //  the liquid never bleeds outside the bottle silhouette. `clipRect` avoids
    //  allocations in onDraw() by recycling the area used to compute the visible
    //  fill region.
    // ----------------------------------------------------------------------
    private val bitmapPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val fillPaint: Paint
    private val clipRect = Rect()

    // ----------------------------------------------------------------------
    //  Animation state
    //
    //  `fillRatio` stores the latest interpolated level. `animator` references
    //  the in-flight [ValueAnimator] so it can be cancelled when a new ratio is
    //  requested before the previous animation completes.
    // ----------------------------------------------------------------------
    private var fillRatio = 1f
    private var animator: ValueAnimator? = null

    init {

        // Renders into an offscreen software layer, so the SRC_IN fill composites only against the
        // bottle drawn in this view, not against whatever sits behind it.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        val startColor = ContextCompat.getColor(context, ColorRes.lpgFillStart)   // top
        val endColor = ContextCompat.getColor(context, ColorRes.lpgFillEnd)      // bottom

        // Gradient runs from the top of the bottle (startColor) to the bottom (endColor)
        fillPaint = Paint().apply {
            // The gradient spans the full bottle height and never moves with the level. A
            // part-filled bottle therefore shows only the colors for its filled height range, not
            // the whole start-to-end range.
            shader = LinearGradient(
                0f, 0f,
                0f, bottleHeight.toFloat(),
                startColor,
                endColor,
                Shader.TileMode.CLAMP
            )
            // SRC_IN keeps fill pixels only where something already drawn has alpha, so the frame
            // must be drawn before the fill.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        }
        clipRect.set(0, 0, bottleWidth, bottleHeight)
    }

    // ----------------------------------------------------------------------
    //  Lifecycle & drawing
    // ----------------------------------------------------------------------


    /** Reload the bitmap if it was recycled when the view last left the hierarchy. */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (bottleBitmap == null) {
            bottleBitmap = BitmapFactory.decodeResource(resources, DrawableRes.lpgBottle)
        }
    }

    /** Recycle bitmap memory when the view leaves the hierarchy. */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Skips a bitmap that is already recycled. Once it is nulled here, the field stays null
        // until onAttachedToWindow decodes it again.
        if (bottleBitmap != null && bottleBitmap?.isRecycled == false) {
            bottleBitmap?.recycle()
            bottleBitmap = null
        }
    }

    /**
     * Draws the bottle outline then paints a filled rectangle whose height
     * tracks [fillRatio]. The fill uses SRC_IN transfer so it stays inside the
     * bottle.
     */
    override fun onDraw(canvas: Canvas) {
        // Must run before the fill because its alpha is the mask; with no bitmap the SRC_IN fill
        // leaves nothing visible. Below, bottleHeight 200 and fillRatio 0.25 give fillTop 200 - 50
        // = 150, filling rows 150..200. Ratio 1 gives 0 (full) and ratio 0 gives 200 (empty rect).
        bottleBitmap?.let {
            // Draw the bottle frame first (provides the alpha mask for the fill)
            canvas.drawBitmap(it, 0f, 0f, bitmapPaint)
        }

        // Translate the normalized ratio into pixel coordinates
        val fillTop = (bottleHeight - (bottleHeight * fillRatio)).roundToInt()
        // Fill region from the current level down to the bottom
        clipRect.set(0, fillTop, bottleWidth, bottleHeight)
        // Paint the fill that will be constrained by the bottle alpha mask
        canvas.drawRect(clipRect, fillPaint)
    }

    /**
     * Wraps to the bottle size unless the parent fixes it. Drawing is never scaled, so an EXACTLY
     * size larger than the bitmap leaves empty space and a smaller one crops it. Padding is not
     * taken into account.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        val wMode = MeasureSpec.getMode(widthMeasureSpec)
        val hMode = MeasureSpec.getMode(heightMeasureSpec)
        val wSize = MeasureSpec.getSize(widthMeasureSpec)
        val hSize = MeasureSpec.getSize(heightMeasureSpec)

        val width = when (wMode) {
            MeasureSpec.EXACTLY -> wSize
            MeasureSpec.AT_MOST -> min(wSize, bottleWidth)
            MeasureSpec.UNSPECIFIED -> bottleWidth
            else -> bottleWidth
        }

        val height = when (hMode) {
            MeasureSpec.EXACTLY -> hSize
            MeasureSpec.AT_MOST -> min(hSize, bottleHeight)
            MeasureSpec.UNSPECIFIED -> bottleHeight
            else -> bottleHeight
        }

        setMeasuredDimension(width, height)
    }

    // ----------------------------------------------------------------------
    //  Public API
    // ----------------------------------------------------------------------

    /**
     * Animates the fill from empty to [ratio] (0..1).
     *
     * Any in-flight animation is cancelled before the new one starts.
     *
     * @param ratio Normalized fill level (0 = empty, 1 = full).
     * @param animationDurationMs Duration of the tween in milliseconds, default: 5000
     */
    fun setLpgLevel(ratio: Float, animationDurationMs: Long = 5000L) {
        // Each call restarts from 0, not from the current level, so a second call empties and
        // refills the bottle. ratio is not clamped. Until the first call fillRatio is 1 and the
        // bottle draws full.
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, ratio).apply {
            duration = animationDurationMs
            interpolator = EasingInterpolator()
            addUpdateListener { animation ->
                fillRatio = animation.animatedValue as Float
                // onDraw reads fillRatio, so each animation frame needs a redraw.
                invalidate()
            }
        }
        animator?.start()
    }
}
