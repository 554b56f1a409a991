/*
 * Draws a speech-bubble panel, a rounded body with a triangular beak on one chosen side over a
 * blurred shadow, and clips its children to that outline. Styled attributes feed the control*
 * properties. Most setters, size changes and animation frames go through refreshLayout, so
 * updateLayout rebuilds the body rectangle, the bounds with the beak, the content rectangles and
 * the path from current state. A nullable progress drives show and hide: null or 1 draws the full
 * shape, and lower values shrink the body toward the beak, with corner radius and beak length
 * growing over the first fifth. The content view stays at its fully shown place, so the growing
 * clip path reveals it.
 */
package nz.co.brarora.appcommons.ui.dashboardredesign

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.PathShape
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.view.children

import sh.R.style as ResStyle
import sh.R.styleable as ResStyleable
/**
 * A defStyleRes of 0 is replaced by DEFAULT_STYLE_RES when attributes are read in init, so callers
 * passing 0 still get the default look.
 */
class DrdCalloutView(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr, defStyleRes) {
    /**
     * TAG appears only in the onFinishInflate check message; DEFAULT_BEAK_DIRECTION is the
     * direction until a styled attribute overrides it.
     */
    companion object {
        private val TAG = DrdCalloutView::class.simpleName.toString()

        private val DEFAULT_STYLE_RES = ResStyle.DrdCalloutViewStyle

        private val DEFAULT_BEAK_DIRECTION = BeakDirection.FROM_BOTTOM
    }

    /**
     * Java callers and layout inflation cannot use Kotlin default arguments, so these overloads
     * forward to the primary constructor.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    private val containerRectPaint: Paint by lazy { Paint().also { it.color = Color.TRANSPARENT } }

    private val roundedRectPaint: Paint by lazy { Paint().also { it.color = Color.TRANSPARENT } }

    private val contentRectPaint: Paint by lazy { Paint().also { it.color = Color.TRANSPARENT } }

    /**
     * Created on first touch, which happens inside the controlBackgroundColor setter during init
     * after backgroundColor is stored; from then on that setter keeps the paint colour in sync.
     */
    private val backgroundPaint: Paint by lazy {
        Paint().also { it.color = controlBackgroundColor; it.style = Paint.Style.FILL }
    }

    /**
     * Black fill whose alpha is shadowAlpha scaled to 0..255 (0.3 gives 76) and whose blur mask
     * spreads the edge by shadowBlurRadius pixels. It is built from the current property values
     * when first touched, and the alpha and blur setters patch it afterwards.
     */
    private val backgroundShadowPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).also {
            it.color = Color.BLACK
            it.style = Paint.Style.FILL
            it.alpha = (255f * controlShadowAlpha).toInt()
            it.maskFilter = BlurMaskFilter(controlShadowBlurRadius.toFloat(), BlurMaskFilter.Blur.NORMAL)
        }
    }

    /**
     * Rebuilt in place by buildCalloutPath on every updateLayout; the same object is used for the
     * shadow, the fill, the child clip and the ripple mask.
     */
    private val calloutPath = Path()

    /**
     * Only right and bottom are ever set, so with left and top at 0 it spans the whole view.
     */
    private val containerRect: RectF by lazy { RectF() }

    /**
     * Body of the bubble without the beak, including the animation offsets; buildCalloutPath takes
     * its corner arcs from this rectangle.
     */
    private val roundedRect: RectF by lazy { RectF() }

    /**
     * roundedRect grown by the current beak length on the beak side; the path's straight edges and
     * the beak tip lie on it.
     */
    private val calloutBoundsRect: RectF by lazy { RectF() }

    /**
     * Inner area of the animated bubble, inset by innerMargin and sized to contentView; the
     * gravity placement of XML children reads it.
     */
    private val contentRect: RectF by lazy { RectF() }

    /**
     * Where contentView sits when the bubble is fully shown; it does not move with the animation.
     */
    private val staticContentRect: RectF by lazy { RectF() }

    /**
     * Body rectangle before the centre-growing offsets are applied; only used to seed
     * staticContentRect.
     */
    private val staticRoundedRect: RectF by lazy { RectF() }

    /**
     * At most one listener per view, kept so it can be removed later and registered again when
     * this view is attached to a window.
     */
    private val globalLayoutListeners: HashMap<View, ViewTreeObserver.OnGlobalLayoutListener> by lazy {
        HashMap<View, ViewTreeObserver.OnGlobalLayoutListener>()
    }

    /**
     * 0 keeps the beak centred on its edge; 1 and -1 move it toward one end or the other, as
     * traced in buildCalloutPath.
     */
    private var beakOffsetPositioningPercentage = 0f

    /**
     * Starts at the platform's long animation time; init then passes it through the setter, which
     * applies the 100 ms floor.
     */
    private var animationDurationTime = resources.getInteger(android.R.integer.config_longAnimTime).toLong()

    private var backgroundColor: Int = 0

    /**
     * The single running show or hide animation; each new call cancels it first, and its end
     * listener clears this field.
     */
    private var animator: ValueAnimator? = null

    /**
     * null means the bubble is idle and fully shown; 0 after a finished hide keeps the collapsed
     * shape; values between come from the animator.
     */
    private var progress: Float? = null

    /**
     * 14 dp converted to pixels, kept unless the style supplies controlInnerMargin.
     */
    private var innerMargin = dpToPx(14)

    private var contentView: View? = null

    private var beakLength: Int = 0

    private var cornerRadius = 0

    private var shadowAlpha = 0f

    /**
     * Raw pixels, not dp. The body is inset by this amount on every side so the blurred shadow
     * stays inside the view bounds.
     */
    private var shadowBlurRadius = 20

    private var beakDirection = DEFAULT_BEAK_DIRECTION

    /**
     * The layout is inflated without a parent, so its root's layout_ attributes are not applied
     * before it is added.
     */
    fun setContentLayout(layout: Int) {
        LayoutInflater.from(context).inflate(layout, null).also {
            setContentView(it)
        }
    }

    /**
     * Any earlier content view and its listener are removed first, so at most one content view is
     * tracked at a time.
     */
    fun setContentView(view: View) {
        removeContentView()

        contentView = view

        addView(view)

        // A view that has not been laid out yet has no size, which would size the bubble from 0.
        // The listener waits for the first layout with a non-zero size, detaches itself so it
        // fires once, and then refreshes with a layout request.
        if (view.width == 0 || view.height == 0) {
            addLayoutListener(view) { _, _ ->
                removeLayoutListener(view)

                refreshLayout(true)
            }
        }
    }

    /**
     * Like most control* setters, this stores the value and calls refreshLayout(true), because the
     * measured size and the path both depend on it.
     */
    var controlCornerRadius: Int
        get() = cornerRadius
        set(value) {
            cornerRadius = value

            refreshLayout(true)
        }

    /**
     * Expects 0..1; 0.25 gives paint alpha 63. Values above 1 overflow the 0..255 paint range.
     */
    var controlShadowAlpha: Float
        get() = shadowAlpha
        set(value) {
            shadowAlpha = value

            backgroundShadowPaint.alpha = (255 * value).toInt()

            refreshLayout(true)
        }

    /**
     * The blur radius also sets the body inset and the extra measured size, so changing it moves
     * the body as well as the shadow.
     */
    var controlShadowBlurRadius: Int
        get() = shadowBlurRadius
        set(value) {
            shadowBlurRadius = value

            backgroundShadowPaint.maskFilter =
                BlurMaskFilter(shadowBlurRadius.toFloat(), BlurMaskFilter.Blur.NORMAL)

            refreshLayout(true)
        }

    /**
     * Padding between the bubble edge and the content, added twice to the measured width and
     * height.
     */
    var controlInnerMargin: Int
        get() = innerMargin
        set(value) {
            innerMargin = value

            refreshLayout(true)
        }

    var controlBackgroundColor: Int
        get() = backgroundColor
        set(value) {
            backgroundColor = value

            backgroundPaint.color = value

            refreshLayout(true)
        }

    /**
     * Changes which side carries the beak and which measured dimension gets beakLength added.
     */
    var controlBeakDirection: BeakDirection
        get() = beakDirection
        set(value) {
            beakDirection = value

            refreshLayout(true)
        }

    /**
     * Also the half-width of the beak's base, since buildCalloutPath draws the beak as a
     * right-angled triangle two beak lengths wide.
     */
    var controlBeakLength: Int
        get() = beakLength
        set(value) {
            beakLength = value

            refreshLayout(true)
        }

    /**
     * Sets where the beak sits along its edge; the meaning of the range is traced at beakOriginX
     * in buildCalloutPath.
     */
    var controlBeakOffsetPositioningPercentage: Float
        get() = beakOffsetPositioningPercentage
        set(value) {
            beakOffsetPositioningPercentage = value

            refreshLayout(true)
        }

    /**
     * Values below 100 are raised to 100, so 50 becomes 100 ms. No refresh is needed, because only
     * the next show or hide reads the duration.
     */
    var controlAnimationDurationTime: Long
        get() = animationDurationTime
        set(value) {
            animationDurationTime = if (value < 100) 100 else value
        }

    /**
     * Each attribute defaults to the current field value, so a missing attribute keeps the code
     * default. Each assignment runs its setter, which refreshes while width and height are still
     * 0.
     */
    init {
        val typedArray =
            context.obtainStyledAttributes(attributeSet, ResStyleable.DrdCalloutView, defStyleAttr, if (defStyleRes == 0) DEFAULT_STYLE_RES else defStyleRes)

        controlCornerRadius = typedArray.getDimensionPixelSize(ResStyleable.DrdCalloutView_controlCornerRadius, cornerRadius)
        controlBeakLength = typedArray.getDimensionPixelSize(ResStyleable.DrdCalloutView_controlBeakLength, beakLength)
        controlInnerMargin = typedArray.getDimensionPixelSize(ResStyleable.DrdCalloutView_controlInnerMargin, innerMargin)
        controlShadowBlurRadius = typedArray.getDimensionPixelSize(ResStyleable.DrdCalloutView_controlShadowBlurRadius, shadowBlurRadius)
        controlShadowAlpha = typedArray.getFloat(ResStyleable.DrdCalloutView_controlShadowAlpha, shadowAlpha)
        controlBackgroundColor = typedArray.getColor(ResStyleable.DrdCalloutView_controlBackgroundColor, backgroundColor)
        controlAnimationDurationTime = typedArray.getInteger(ResStyleable.DrdCalloutView_controlAnimationDurationTime, animationDurationTime.toInt()).toLong()

        // The attribute integer is used as an enum ordinal: 0 FROM_TOP, 1 FROM_RIGHT, 2
        // FROM_BOTTOM, 3 FROM_LEFT. Any other value throws ArrayIndexOutOfBoundsException.
        controlBeakDirection =
            BeakDirection.values()[typedArray.getInt(ResStyleable.DrdCalloutView_controlBeakDirection, beakDirection.ordinal)]

        // The TypedArray must not be read after it is recycled, so all attributes are read above.
        typedArray.recycle()

        // Only the callout path is painted, so the area outside it stays see-through. Children are
        // not clipped to their own bounds here; dispatchDraw clips them to the path instead.
        setBackgroundColor(Color.TRANSPARENT)
        clipChildren = false


        // In the layout editor a sample text block is wrapped in a FrameLayout and set as content,
        // so the preview shows a filled bubble.
        if (isInEditMode) {
            TextView(context).also {
                it.text = "Lorem ipsum dolor sit amet,\nconsectetur adipiscing elit.\nCras enim urna, placerat at\nmaximus vitae, maximus sed est."
                it.layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }.also {
                setContentView(FrameLayout(context).also { root -> root.addView(it) })
            }
        }
    }

    /**
     * Drops the pending size listener before the view goes. The index check skips removeView when
     * the view is no longer a child here. With no content only the field is cleared.
     */
    fun removeContentView() {
        contentView?.also {
            removeLayoutListener(it)
            if (indexOfChild(it) != -1) removeView(it)
        }
        contentView = null
    }

    /**
     * The result is truncated toward zero, so 14 dp at density 1.5 gives 21 px.
     */
    private fun dpToPx(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()

    /**
     * Animation frames pass false: only the geometry and the drawing change then, so no measure
     * and layout pass runs each frame. updateLayout reads the current width and height, which are
     * 0 before the first layout.
     */
    private fun refreshLayout(requestParentLayout: Boolean) {
        if (requestParentLayout) {
            requestLayout()
        }

        updateLayout(width, height)

        invalidate()
    }

    // Maps the animation progress (0..1) onto 0..1 within the given percentage range
    private inline fun Float.extractContainedFloat(range: IntRange): Float {
        // The value is truncated to a whole percent: 0.257 becomes 25, which gives 0.5 for 20..30.
        // Above the range the result is 1 and below it is 0, so each phase holds its end value
        // outside its window.
        val value = (this * 100).toInt()
        return when {
            value in range -> (value - range.first).toFloat() / (range.last - range.first)
            value >= range.last -> 1f
            else -> 0f
        }
    }

    /**
     * Recomputes all geometry for a view of size w by h and the current progress, then rebuilds
     * the path and moves contentView. When progress is null every phase value is null, all offsets
     * fall back to 0 and the full sizes are used, which gives the same shape as progress 1.
     */
    private fun updateLayout(w: Int, h: Int) {
        containerRect.right = w.toFloat()
        containerRect.bottom = h.toFloat()

        // Three phases share one progress: the body grows over 20%..100%, the beak slides to its
        // offset over 20%..30%, and beak length and corner radius grow over 0%..20%. The local
        // progress shadows the field from here on.
        val centerProgress = progress?.extractContainedFloat(20..100)
        val beakProgress = progress?.extractContainedFloat(20..30)
        val progress = progress?.extractContainedFloat(0..20)

        // Phase values become animated sizes, or the full configured sizes when progress is null.
        val offsetBeakOffsetPositioningPercentage = beakProgress?.let { it * beakOffsetPositioningPercentage }
            ?: beakOffsetPositioningPercentage
        val offsetBeakLength = progress?.let { (it * beakLength).toInt() }
            ?: beakLength
        val offsetCornerRadius = progress?.let { (it * cornerRadius).toInt() }
            ?: cornerRadius

        // The base is half the width less the room kept for blur, corner and beak. The offset is
        // base*(1-centerProgress), truncated. With w 200, blur 10, corner 8, beak 12, a bottom
        // beak and centerProgress 0.5: base is 100-(10+8+6)=76, so the offset is 76-38=38.
        val startOffsetX = centerProgress?.let {
            (when (beakDirection) {
                BeakDirection.FROM_RIGHT -> w / 2 - (shadowBlurRadius + offsetCornerRadius)
                BeakDirection.FROM_LEFT -> w / 2 - (shadowBlurRadius + offsetCornerRadius + offsetBeakLength)
                BeakDirection.FROM_BOTTOM, BeakDirection.FROM_TOP ->
                    w / 2 - (shadowBlurRadius + offsetCornerRadius + offsetBeakLength / 2)
            } - (it * when (beakDirection) {
                BeakDirection.FROM_RIGHT -> w / 2 - (shadowBlurRadius + offsetCornerRadius)
                BeakDirection.FROM_LEFT -> w / 2 - (shadowBlurRadius + offsetCornerRadius + offsetBeakLength)
                BeakDirection.FROM_BOTTOM, BeakDirection.FROM_TOP ->
                    w / 2 - (shadowBlurRadius + offsetCornerRadius + offsetBeakLength / 2)
            }.toFloat()).toInt())
        } ?: 0
        // Same scheme on the vertical axis; top and bottom beaks reserve the full beak length
        // here, while side beaks reserve half of it.
        val startOffsetY = centerProgress?.let {
            (when (beakDirection) {
                BeakDirection.FROM_RIGHT, BeakDirection.FROM_LEFT ->
                    h / 2 - (shadowBlurRadius + offsetCornerRadius + offsetBeakLength / 2)
                BeakDirection.FROM_BOTTOM, BeakDirection.FROM_TOP ->
                    h / 2 - (shadowBlurRadius + offsetCornerRadius + offsetBeakLength)
            } - (it * when (beakDirection) {
                BeakDirection.FROM_RIGHT, BeakDirection.FROM_LEFT ->
                    h / 2 - (shadowBlurRadius + offsetCornerRadius + offsetBeakLength / 2)
                BeakDirection.FROM_BOTTOM, BeakDirection.FROM_TOP ->
                    h / 2 - (shadowBlurRadius + offsetCornerRadius + offsetBeakLength)
            }.toFloat()).toInt())
        } ?: 0
        // Mirror of startOffsetX with its sign flipped, so the right edge moves in by the same
        // amount the left edge moves in. In the example, 38 becomes -38, and the body spans
        // 48..152 instead of 10..190.
        val endOffsetX = centerProgress?.let {
            (when (beakDirection) {
                BeakDirection.FROM_RIGHT -> w / 2 - (shadowBlurRadius + offsetCornerRadius + offsetBeakLength)
                BeakDirection.FROM_LEFT -> w / 2 - (shadowBlurRadius + offsetCornerRadius)
                BeakDirection.FROM_BOTTOM, BeakDirection.FROM_TOP ->
                    w / 2 - (shadowBlurRadius + offsetCornerRadius + offsetBeakLength / 2)
            } - (it * when (beakDirection) {
                BeakDirection.FROM_RIGHT -> w / 2 - (shadowBlurRadius + offsetCornerRadius + offsetBeakLength)
                BeakDirection.FROM_LEFT -> w / 2 - (shadowBlurRadius + offsetCornerRadius)
                BeakDirection.FROM_BOTTOM, BeakDirection.FROM_TOP ->
                    w / 2 - (shadowBlurRadius + offsetCornerRadius + offsetBeakLength / 2)
            }.toFloat()).toInt()) * -1
        } ?: 0
        val endOffsetY = centerProgress?.let {
            (when (beakDirection) {
                BeakDirection.FROM_RIGHT, BeakDirection.FROM_LEFT ->
                    h / 2 - (shadowBlurRadius + offsetCornerRadius + offsetBeakLength / 2)
                BeakDirection.FROM_BOTTOM, BeakDirection.FROM_TOP ->
                    h / 2 - (shadowBlurRadius + offsetCornerRadius + offsetBeakLength)
            } - (it * when (beakDirection) {
                BeakDirection.FROM_RIGHT, BeakDirection.FROM_LEFT ->
                    h / 2 - (shadowBlurRadius + offsetCornerRadius + offsetBeakLength / 2)
                BeakDirection.FROM_BOTTOM, BeakDirection.FROM_TOP ->
                    h / 2 - (shadowBlurRadius + offsetCornerRadius + offsetBeakLength)
            }.toFloat()).toInt()) * -1
        } ?: 0

        // Final body position: inset by the blur on every side and by the current beak length on
        // the beak side.
        when (beakDirection) {
            BeakDirection.FROM_RIGHT -> {
                roundedRect.left = shadowBlurRadius.toFloat()
                roundedRect.top = shadowBlurRadius.toFloat()
                roundedRect.right = w.toFloat() - shadowBlurRadius - offsetBeakLength
                roundedRect.bottom = h.toFloat() - shadowBlurRadius
            }
            BeakDirection.FROM_LEFT -> {
                roundedRect.left = shadowBlurRadius.toFloat() + offsetBeakLength
                roundedRect.top = shadowBlurRadius.toFloat()
                roundedRect.right = w.toFloat() - shadowBlurRadius
                roundedRect.bottom = h.toFloat() - shadowBlurRadius
            }
            BeakDirection.FROM_BOTTOM -> {
                roundedRect.left = shadowBlurRadius.toFloat()
                roundedRect.top = shadowBlurRadius.toFloat()
                roundedRect.right = w.toFloat() - shadowBlurRadius
                roundedRect.bottom = h.toFloat() - shadowBlurRadius - offsetBeakLength
            }
            BeakDirection.FROM_TOP -> {
                roundedRect.left = shadowBlurRadius.toFloat()
                roundedRect.top = shadowBlurRadius.toFloat() + offsetBeakLength
                roundedRect.right = w.toFloat() - shadowBlurRadius
                roundedRect.bottom = h.toFloat() - shadowBlurRadius
            }
        }

        // Copied before the animation offsets, so staticContentRect is built from the unanimated
        // body.
        staticRoundedRect.set(roundedRect)
        staticContentRect.set(staticRoundedRect)

        // At progress 0 the corner and beak are 0, so with w 200 and blur 10 the base is 90. The
        // left edge moves to 100 and the right edge to 100, which leaves a body of zero width at
        // the centre.
        roundedRect.left += startOffsetX
        roundedRect.top += startOffsetY

        roundedRect.right += endOffsetX
        roundedRect.bottom += endOffsetY

        // For top and bottom beaks this shifts the body so the beak tip keeps the x it has when
        // fully shown. The term subtracted is the tip x buildCalloutPath will compute; the added
        // term is that tip under full sizes. Example: body width 104 centred at 100, corner 8,
        // beak 12, percentage 0.5 and w 200: the tip would be 110, the target 129, so the body
        // moves right by 19.
        val centerOffsetX = centerProgress?.let {
            when (beakDirection) {
                BeakDirection.FROM_RIGHT,
                BeakDirection.FROM_LEFT -> 0
                BeakDirection.FROM_BOTTOM,
                BeakDirection.FROM_TOP -> {
                    val centerX = roundedRect.centerX() + (roundedRect.width() * 0.5f - offsetCornerRadius - offsetBeakLength * 2) * offsetBeakOffsetPositioningPercentage
                    ((w * 0.5f) + beakOffsetPositioningPercentage * (w * 0.5f - shadowBlurRadius - cornerRadius - beakLength * 2) - centerX).toInt()
                }
            }
        } ?: 0
        // For top and bottom beaks, endOffsetY equals -startOffsetY. Shifting a bottom beak by
        // startOffsetY therefore puts the bottom edge back at its final place, so the body grows
        // upward from its bottom edge. A top beak is shifted by endOffsetY, so it grows downward
        // from its top edge.
        val centerOffsetY = centerProgress?.let {
            when (beakDirection) {
                BeakDirection.FROM_RIGHT,
                BeakDirection.FROM_LEFT -> 0
                BeakDirection.FROM_BOTTOM -> startOffsetY
                BeakDirection.FROM_TOP -> endOffsetY
            }
        } ?: 0

        // The bounds rectangle is copied only after this shift, so the beak and the body move
        // together.
        roundedRect.offset(centerOffsetX.toFloat(), centerOffsetY.toFloat())
        calloutBoundsRect.set(roundedRect)

        // Adds the beak back on its side; calloutBoundsRect is what the path's straight edges and
        // the beak tip use.
        when (beakDirection) {
            BeakDirection.FROM_RIGHT -> calloutBoundsRect.right += offsetBeakLength
            BeakDirection.FROM_LEFT -> calloutBoundsRect.left -= offsetBeakLength
            BeakDirection.FROM_BOTTOM -> calloutBoundsRect.bottom += offsetBeakLength
            BeakDirection.FROM_TOP -> calloutBoundsRect.top -= offsetBeakLength
        }

        // For left and top beaks the beak length is added again, so the content starts past the
        // beak rather than over it.
        when (beakDirection) {
            BeakDirection.FROM_RIGHT,
            BeakDirection.FROM_BOTTOM -> {
                contentRect.left = calloutBoundsRect.left + innerMargin
                contentRect.top = calloutBoundsRect.top + innerMargin
                contentRect.right = contentRect.left + (contentView?.width ?: 0)
                contentRect.bottom = contentRect.top + (contentView?.height ?: 0)
            }
            BeakDirection.FROM_LEFT -> {
                contentRect.left = calloutBoundsRect.left + innerMargin + offsetBeakLength
                contentRect.top = calloutBoundsRect.top + innerMargin
                contentRect.right = contentRect.left + (contentView?.width ?: 0)
                contentRect.bottom = contentRect.top + (contentView?.height ?: 0)
            }
            BeakDirection.FROM_TOP -> {
                contentRect.left = calloutBoundsRect.left + innerMargin
                contentRect.top = calloutBoundsRect.top + innerMargin + offsetBeakLength
                contentRect.right = contentRect.left + (contentView?.width ?: 0)
                contentRect.bottom = contentRect.top + (contentView?.height ?: 0)
            }
        }

        // Left and top beaks first subtract the animated beak length that staticRoundedRect was
        // built with, then add the full beakLength. This keeps the content in the same place at
        // every progress: with blur 10, margin 14 and beak 12, a left beak puts it at x 36 whether
        // the animated beak is 0 or 12. The right and bottom edges are always reset from the
        // content size.
        when (beakDirection) {
            BeakDirection.FROM_RIGHT -> {
                staticContentRect.right += beakLength
                staticContentRect.left += innerMargin
                staticContentRect.top += innerMargin
                staticContentRect.right = staticContentRect.left + (contentView?.width ?: 0)
                staticContentRect.bottom = staticContentRect.top + (contentView?.height ?: 0)
            }
            BeakDirection.FROM_LEFT -> {
                staticContentRect.left -= offsetBeakLength
                staticContentRect.left += innerMargin + beakLength
                staticContentRect.top += innerMargin
                staticContentRect.right = staticContentRect.left + (contentView?.width ?: 0)
                staticContentRect.bottom = staticContentRect.top + (contentView?.height ?: 0)
            }
            BeakDirection.FROM_BOTTOM -> {
                staticContentRect.bottom += beakLength
                staticContentRect.left += innerMargin
                staticContentRect.top += innerMargin
                staticContentRect.right = staticContentRect.left + (contentView?.width ?: 0)
                staticContentRect.bottom = staticContentRect.top + (contentView?.height ?: 0)
            }
            BeakDirection.FROM_TOP -> {
                staticContentRect.top -= offsetBeakLength
                staticContentRect.left += innerMargin
                staticContentRect.top += innerMargin + beakLength
                staticContentRect.right = staticContentRect.left + (contentView?.width ?: 0)
                staticContentRect.bottom = staticContentRect.top + (contentView?.height ?: 0)
            }
        }

        // Built from the animated rectangles and sizes, so the shadow, fill and clip all follow
        // the animation.
        buildCalloutPath(
            calloutPath,
            calloutBoundsRect,
            roundedRect,
            beakDirection,
            offsetBeakLength.toFloat(),
            offsetCornerRadius.toFloat(),
            offsetBeakOffsetPositioningPercentage
        )

        // Setting x and y moves the view through its translation. This places the content at its
        // shown position even while the clip path only reveals part of it.
        contentView?.also {
            it.x = staticContentRect.left
            it.y = staticContentRect.top
        }
    }

    /**
     * A view that already has a stored listener keeps that listener and its first callback, and
     * the new callback is ignored. The listener calls back only once the view has a non-zero width
     * and height.
     */
    private fun addLayoutListener(view: View, callback: (w: Int, h: Int) -> Unit) {
        val listener = globalLayoutListeners[view] ?: ViewTreeObserver.OnGlobalLayoutListener {
            if (view.width > 0 && view.height > 0) {
                callback.invoke(view.width, view.height)
            }
        }

        // Removing first keeps the same listener from being registered twice on the observer.
        view.viewTreeObserver.removeOnGlobalLayoutListener(listener)
        view.viewTreeObserver.addOnGlobalLayoutListener(listener)

        globalLayoutListeners[view] = listener
    }

    /**
     * Unregisters the listener and forgets it; a view without a stored listener is left unchanged.
     */
    private fun removeLayoutListener(view: View) {
        globalLayoutListeners[view]
            ?.also { view.viewTreeObserver.removeOnGlobalLayoutListener(it) }

        globalLayoutListeners.remove(view)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Listeners set aside at detach are registered again through each view's own observer.
        globalLayoutListeners.forEach { (view, listener) ->
            view.viewTreeObserver.removeOnGlobalLayoutListener(listener)
            view.viewTreeObserver.addOnGlobalLayoutListener(listener)
        }
    }

    /**
     * Listeners are removed through this view's own observer but stay in the map, so
     * onAttachedToWindow can register them again.
     */
    override fun onDetachedFromWindow() {
        globalLayoutListeners.values.forEach { viewTreeObserver.removeOnGlobalLayoutListener(it) }

        super.onDetachedFromWindow()
    }

    /**
     * Children are drawn only inside the callout path, so content placed at its shown position
     * appears as the path grows. The clip is undone afterwards so it does not affect later
     * drawing.
     */
    override fun dispatchDraw(canvas: Canvas?) {
        canvas ?: return

        val saveCount = canvas.save()
        canvas.clipPath(calloutPath)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(saveCount)
    }

    /**
     * Any child declared in XML that is not a ViewGroup makes check throw IllegalStateException
     * after inflation.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        check(children.all { it is ViewGroup }) {
            "$TAG requires views added to it via XML to be ViewGroups."
        }

        // Each child's placement is posted, so it runs on the UI thread after inflation has
        // finished.
        children.forEach { child ->
            child.post {
                val params = child.layoutParams as LayoutParams
                if (params.gravity != FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) {
                    // The gravity must equal one of the eight ContentGravity combinations exactly.
                    // A value such as Gravity.CENTER matches none, and the child is then left
                    // where FrameLayout puts it.
                    ContentGravity.values().find { enum -> params.gravity == enum.gravity }
                        ?.also { contentGravity ->
                            // Places the child inside the content area according to its gravity
                            addLayoutListener(child) { childWidth, childHeight ->
                                child.x = when (contentGravity) {
                                    ContentGravity.TOP_START, ContentGravity.MIDDLE_START, ContentGravity.BOTTOM_START ->
                                        contentRect.left
                                    ContentGravity.TOP_CENTER, ContentGravity.BOTTOM_CENTER ->
                                        contentRect.centerX() - childWidth / 2f
                                    ContentGravity.TOP_END, ContentGravity.MIDDLE_END, ContentGravity.BOTTOM_END ->
                                        contentRect.right - childWidth
                                }
                                child.y = when (contentGravity) {
                                    ContentGravity.TOP_START, ContentGravity.TOP_CENTER, ContentGravity.TOP_END ->
                                        contentRect.top
                                    ContentGravity.MIDDLE_START, ContentGravity.MIDDLE_END ->
                                        contentRect.centerY() - childHeight / 2f
                                    ContentGravity.BOTTOM_START, ContentGravity.BOTTOM_CENTER, ContentGravity.BOTTOM_END ->
                                        contentRect.bottom - childHeight
                                }
                            }
                        }
                } else {
                    // A child without gravity goes to the content corner and is given the view's
                    // width less margins and blur on both sides, less beakLength for side beaks.
                    // Width 300, margin 14, blur 20 and beak 12 give 232 for a bottom beak and 220
                    // for a left beak.
                    child.x = contentRect.left
                    child.y = contentRect.top
                    val addedWidth = innerMargin * 2 + shadowBlurRadius * 2
                    val layoutParams = when (beakDirection) {
                        BeakDirection.FROM_RIGHT,
                        BeakDirection.FROM_LEFT -> LayoutParams(width - addedWidth - beakLength, params.height)
                        BeakDirection.FROM_BOTTOM,
                        BeakDirection.FROM_TOP -> LayoutParams(width - addedWidth, params.height)
                    }
                    child.layoutParams = layoutParams
                    child.invalidate()
                }
            }
        }
    }

    /**
     * The desired size comes first. AT_MOST caps it at the spec size, EXACTLY replaces it, and
     * UNSPECIFIED keeps it.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // These read the first child's current laid-out size, not its measured size. Before the
        // first layout that is 0, so the view then asks only for margins, blur and beak.
        var desiredWidth = getDesiredWidthPx()
        var desiredHeight = getDesiredHeightPx()

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSpecSize = MeasureSpec.getSize(widthMeasureSpec)

        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSpecSize = MeasureSpec.getSize(heightMeasureSpec)

        when (widthMode) {
            MeasureSpec.AT_MOST -> desiredWidth = desiredWidth.coerceAtMost(widthSpecSize)
            MeasureSpec.EXACTLY -> desiredWidth = widthSpecSize
            MeasureSpec.UNSPECIFIED -> {
            }
        }

        when (heightMode) {
            MeasureSpec.AT_MOST -> desiredHeight = desiredHeight.coerceAtMost(heightSpecSize)
            MeasureSpec.EXACTLY -> desiredHeight = heightSpecSize
            MeasureSpec.UNSPECIFIED -> {
            }
        }

        setMeasuredDimension(desiredWidth, desiredHeight)
    }

    /**
     * Rebuilds the geometry for the new size; the layout request also lets the parent react to the
     * change.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        refreshLayout(true)
    }

    /**
     * The shadow is drawn first and the fill second on the same path, so only the blurred margin
     * of the shadow shows around the bubble.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        canvas.drawRect(containerRect, containerRectPaint)

        canvas.drawPath(calloutPath, backgroundShadowPaint)
        canvas.drawPath(calloutPath, backgroundPaint)

        canvas.drawRect(roundedRect, roundedRectPaint)
        canvas.drawRect(contentRect, contentRectPaint)
    }

    /**
     * Goes through controlBeakOffsetPositioningPercentage and then refreshes.
     */
    fun setBeakOffsetPositioningPercentage(offset: Float) {
        controlBeakOffsetPositioningPercentage = offset
        refreshLayout(true)
    }

    /**
     * Example: first child 200 wide, margin 14, blur 20 and a side beak of 12 give
     * 200+28+40+12=280. Top and bottom beaks add nothing to the width.
     */
    private fun getDesiredWidthPx(): Int {
        val defaultWidth = if (childCount != 0) getChildAt(0).width else 0
        val beakSum = when (beakDirection) {
            BeakDirection.FROM_RIGHT,
            BeakDirection.FROM_LEFT -> beakLength
            BeakDirection.FROM_BOTTOM,
            BeakDirection.FROM_TOP -> 0
        }
        return defaultWidth + innerMargin * 2 + shadowBlurRadius * 2 + beakSum
    }

    /**
     * Example: first child 80 tall, margin 14, blur 20 and a bottom beak of 12 give
     * 80+28+40+12=160.
     */
    private fun getDesiredHeightPx(): Int {
        val defaultHeight = if (childCount != 0) getChildAt(0).height else 0
        val beakSum = when (beakDirection) {
            BeakDirection.FROM_RIGHT,
            BeakDirection.FROM_LEFT -> 0
            BeakDirection.FROM_BOTTOM,
            BeakDirection.FROM_TOP -> beakLength
        }
        return defaultHeight + innerMargin * 2 + shadowBlurRadius * 2 + beakSum
    }

    /**
     * Collapses the bubble toward its beak. Clearing the foreground removes the ripple that show
     * installs, so a later show builds a fresh one. complete runs when the animation ends; it is
     * not called when animate is false.
     */
    fun hide(animate: Boolean = true, delay: Long = 0, complete: (() -> Unit)? = null) {
        if (animate) {
            foreground = null

            // cancel() on a started animator also fires its onAnimationEnd. That resets progress,
            // clears animator and runs the earlier complete callback, so after a show the fallback
            // start value below is what gets used.
            animator?.cancel()
            // Starts from the current progress, or from 1 when idle, and eases out toward 0.
            animator = ValueAnimator().also {
                it.setFloatValues(progress ?: 1f, 0f)
                it.duration = animationDurationTime
                it.interpolator = DecelerateInterpolator()
                it.startDelay = delay
                // Each frame stores the new progress and redraws without requesting a layout,
                // since the measured size does not change.
                it.addUpdateListener {
                    progress = it.animatedValue as Float
                    refreshLayout(false)
                }
                it.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {
                    }

                    // Progress stays at 0, so the collapsed shape is kept from the next refresh
                    // on.
                    override fun onAnimationEnd(animation: Animator?) {
                        progress = 0f
                        animator = null

                        complete?.invoke()
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                    }

                    override fun onAnimationStart(animation: Animator?) {
                    }
                })
                it.start()
            }
        } else {
            // Without animation the collapsed shape is applied at once and the layout is
            // requested.
            animator?.cancel()
            progress = 0f
            refreshLayout(true)
        }
    }

    /**
     * Grows the bubble out of its beak, then makes it clickable with a ripple. Cancelling a
     * running hide runs that hide's end listener first, so progress is 0 when the new animation
     * reads it.
     */
    fun show(animate: Boolean = true, delay: Long = 0, complete: (() -> Unit)? = null) {
        if (animate) {
            animator?.cancel()
            animator = ValueAnimator().also {
                // Starts from the current progress, or 0 when there is none.
                it.setFloatValues(progress ?: 0f, 1f)
                it.duration = animationDurationTime
                it.interpolator = AccelerateDecelerateInterpolator()
                it.startDelay = delay
                it.addUpdateListener {
                    progress = it.animatedValue as Float
                    refreshLayout(false)
                }
                it.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {
                    }

                    // Setting progress to null rather than 1 sends updateLayout down its idle
                    // path, where no phase arithmetic is done.
                    override fun onAnimationEnd(animation: Animator?) {
                        progress = null
                        animator = null

                        // The ripple is added only when there is content and no foreground yet, so
                        // repeated shows do not stack ripples.
                        if (contentView != null && foreground == null)
                            setRippleForeground(this@DrdCalloutView, calloutPath, width.toFloat(), height.toFloat())

                        complete?.invoke()
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                    }

                    override fun onAnimationStart(animation: Animator?) {
                    }
                })
                it.start()
            }
        } else {
            // 1 puts every phase at 1, which gives the same shape as the idle null state.
            progress = 1f
            refreshLayout(true)
        }
    }

    /**
     * Makes the view clickable and focusable so touches produce the ripple. The mask restricts the
     * ripple to the callout outline.
     */
    private fun setRippleForeground(frameLayout: FrameLayout, path: Path, width: Float, height: Float) {
        frameLayout.apply {
            isClickable = true
            isFocusable = true

            // Setting the shape's standard size to the view size draws the path at 1:1 over the
            // view bounds; the white paint only marks the masked area.
            val shapeDrawable = ShapeDrawable(PathShape(path, width, height)).also { it.paint.color = Color.WHITE }
            foreground = RippleDrawable(ColorStateList.valueOf(Color.WHITE), null, shapeDrawable)
        }
    }

    /**
     * The declaration order fixes the ordinals that the controlBeakDirection attribute maps to, so
     * reordering changes how existing layouts read.
     */
    enum class BeakDirection {
        FROM_TOP,
        FROM_RIGHT,
        FROM_BOTTOM,
        FROM_LEFT
    }

    /**
     * The eight gravity combinations onFinishInflate accepts for XML children; no centre-centre
     * entry exists.
     */
    internal enum class ContentGravity(val gravity: Int) {
        TOP_START(Gravity.TOP or Gravity.START), TOP_CENTER(Gravity.TOP or Gravity.CENTER_HORIZONTAL), TOP_END(Gravity.TOP or Gravity.END), MIDDLE_START(
            Gravity.CENTER_VERTICAL or Gravity.START
        ),
        MIDDLE_END(
            Gravity.CENTER_VERTICAL or Gravity.END
        ), BOTTOM_START(Gravity.BOTTOM or Gravity.START), BOTTOM_CENTER(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL), BOTTOM_END(
            Gravity.BOTTOM or Gravity.END
        )
    }


    /**
     * Selects which square getCornerBounds returns for an arc.
     */
    private enum class Corner {
        TOP_RIGHT, BOTTOM_RIGHT, BOTTOM_LEFT, TOP_LEFT
    }

    /**
     * Returns the square of side 2 × radius in the chosen corner, used as the oval for arcTo.
     * Example: rect (10,20,110,80), radius 8, TOP_RIGHT gives (94,20,110,36).
     */
    private fun getCornerBounds(contentRect: RectF, corner: Corner, cornerRadius: Float): RectF {
        val cornerRect = RectF()
        when (corner) {
            Corner.TOP_RIGHT -> {
                cornerRect.left = contentRect.right - cornerRadius * 2
                cornerRect.top = contentRect.top
                cornerRect.right = contentRect.right
                cornerRect.bottom = contentRect.top + cornerRadius * 2
            }
            Corner.BOTTOM_RIGHT -> {
                cornerRect.left = contentRect.right - cornerRadius * 2
                cornerRect.top = contentRect.bottom - cornerRadius * 2
                cornerRect.right = contentRect.right
                cornerRect.bottom = contentRect.bottom
            }
            Corner.BOTTOM_LEFT -> {
                cornerRect.left = contentRect.left
                cornerRect.top = contentRect.bottom - cornerRadius * 2
                cornerRect.right = contentRect.left + cornerRadius * 2
                cornerRect.bottom = contentRect.bottom
            }
            Corner.TOP_LEFT -> {
                cornerRect.left = contentRect.left
                cornerRect.top = contentRect.top
                cornerRect.right = contentRect.left + cornerRadius * 2
                cornerRect.bottom = contentRect.top + cornerRadius * 2
            }
        }

        return cornerRect
    }

    /**
     * Traces the outline counterclockwise, starting and ending at the beak tip. Straight edges
     * follow calloutRect, and each corner arc comes from contentRect, the body without the beak,
     * so on the beak side the arcs sit one beak length inside the bounds. arcTo joins each arc to
     * the current point with a line.
     */
    private fun buildCalloutPath(
        calloutPath: Path,
        calloutRect: RectF,
        contentRect: RectF,
        beakDirection: BeakDirection,
        beakLength: Float,
        cornerRadius: Float,
        beakPosition: Float
    ) {
        // The tip sits at the edge centre plus the percentage times half the edge less the corner
        // and two beak lengths. Example: width 180 centred at 100, corner 8, beak 12: 0.5 gives
        // 129, and 1 gives 158. The base then ends at 170, one beak length before the corner
        // starts at 182.
        val beakOriginX: Float = when (beakDirection) {
            BeakDirection.FROM_LEFT, BeakDirection.FROM_RIGHT -> 0f
            BeakDirection.FROM_BOTTOM, BeakDirection.FROM_TOP ->
                calloutRect.centerX() + (calloutRect.width() * 0.5f - cornerRadius - beakLength * 2) * beakPosition
        }
        // Same rule along the height for side beaks; the unused coordinate is 0.
        val beakOriginY: Float = when (beakDirection) {
            BeakDirection.FROM_BOTTOM, BeakDirection.FROM_TOP -> 0f
            BeakDirection.FROM_LEFT, BeakDirection.FROM_RIGHT ->
                calloutRect.centerY() + (calloutRect.height() * 0.5f - cornerRadius - beakLength * 2) * beakPosition
        }

        // The path is cleared and refilled on every layout update.
        calloutPath.reset()

        when (beakDirection) {
            // The tip is on the outer edge and the base, two beak lengths wide, lies one beak
            // length inward. Angles start at three o'clock and grow clockwise on screen, so each
            // -90 sweep turns a corner counterclockwise.
            BeakDirection.FROM_TOP -> {
                calloutPath.moveTo(beakOriginX, calloutRect.top)
                calloutPath.lineTo(beakOriginX - beakLength, calloutRect.top + beakLength)
                calloutPath.lineTo(calloutRect.left + cornerRadius, calloutRect.top + beakLength)
                calloutPath.arcTo(getCornerBounds(contentRect, Corner.TOP_LEFT, cornerRadius), -90f, -90f)
                calloutPath.lineTo(calloutRect.left, calloutRect.bottom - cornerRadius)
                calloutPath.arcTo(getCornerBounds(contentRect, Corner.BOTTOM_LEFT, cornerRadius), -180f, -90f)
                calloutPath.lineTo(calloutRect.right - cornerRadius, calloutRect.bottom)
                calloutPath.arcTo(getCornerBounds(contentRect, Corner.BOTTOM_RIGHT, cornerRadius), 90f, -90f)
                calloutPath.lineTo(calloutRect.right, calloutRect.top + beakLength + cornerRadius)
                calloutPath.arcTo(getCornerBounds(contentRect, Corner.TOP_RIGHT, cornerRadius), 0f, -90f)
                calloutPath.lineTo(beakOriginX + beakLength, calloutRect.top + beakLength)
                calloutPath.lineTo(beakOriginX, calloutRect.top)
            }
            BeakDirection.FROM_RIGHT -> {
                calloutPath.moveTo(calloutRect.right, beakOriginY)
                calloutPath.lineTo(calloutRect.right - beakLength, beakOriginY - beakLength)
                calloutPath.lineTo(calloutRect.right - beakLength, calloutRect.top + cornerRadius)
                calloutPath.arcTo(getCornerBounds(contentRect, Corner.TOP_RIGHT, cornerRadius), 0f, -90f)
                calloutPath.lineTo(calloutRect.left + cornerRadius, calloutRect.top)
                calloutPath.arcTo(getCornerBounds(contentRect, Corner.TOP_LEFT, cornerRadius), -90f, -90f)
                calloutPath.lineTo(calloutRect.left, calloutRect.bottom - cornerRadius)
                calloutPath.arcTo(getCornerBounds(contentRect, Corner.BOTTOM_LEFT, cornerRadius), -180f, -90f)
                calloutPath.lineTo(calloutRect.right - cornerRadius - beakLength, calloutRect.bottom)
                calloutPath.arcTo(getCornerBounds(contentRect, Corner.BOTTOM_RIGHT, cornerRadius), 90f, -90f)
                calloutPath.lineTo(calloutRect.right - beakLength, beakOriginY + beakLength)
                calloutPath.lineTo(calloutRect.right, beakOriginY)
            }
            BeakDirection.FROM_BOTTOM -> {
                calloutPath.moveTo(beakOriginX, calloutRect.bottom)
                calloutPath.lineTo(beakOriginX + beakLength, calloutRect.bottom - beakLength)
                calloutPath.lineTo(calloutRect.right - cornerRadius, calloutRect.bottom - beakLength)
                calloutPath.arcTo(getCornerBounds(contentRect, Corner.BOTTOM_RIGHT, cornerRadius), 90f, -90f)
                calloutPath.lineTo(calloutRect.right, calloutRect.top + cornerRadius)
                calloutPath.arcTo(getCornerBounds(contentRect, Corner.TOP_RIGHT, cornerRadius), 0f, -90f)
                calloutPath.lineTo(calloutRect.left + cornerRadius, calloutRect.top)
                calloutPath.arcTo(getCornerBounds(contentRect, Corner.TOP_LEFT, cornerRadius), -90f, -90f)
                calloutPath.lineTo(calloutRect.left, calloutRect.bottom - beakLength - cornerRadius)
                calloutPath.arcTo(getCornerBounds(contentRect, Corner.BOTTOM_LEFT, cornerRadius), -180f, -90f)
                calloutPath.lineTo(beakOriginX - beakLength, calloutRect.bottom - beakLength)
                calloutPath.lineTo(beakOriginX, calloutRect.bottom)
            }
            BeakDirection.FROM_LEFT -> {
                calloutPath.moveTo(calloutRect.left, beakOriginY)
                calloutPath.lineTo(calloutRect.left + beakLength, beakOriginY + beakLength)
                calloutPath.lineTo(calloutRect.left + beakLength, calloutRect.bottom - cornerRadius)
                calloutPath.arcTo(getCornerBounds(contentRect, Corner.BOTTOM_LEFT, cornerRadius), -180f, -90f)
                calloutPath.lineTo(calloutRect.right - cornerRadius, calloutRect.bottom)
                calloutPath.arcTo(getCornerBounds(contentRect, Corner.BOTTOM_RIGHT, cornerRadius), 90f, -90f)
                calloutPath.lineTo(calloutRect.right, calloutRect.top + cornerRadius)
                calloutPath.arcTo(getCornerBounds(contentRect, Corner.TOP_RIGHT, cornerRadius), 0f, -90f)
                calloutPath.lineTo(calloutRect.left + beakLength + cornerRadius, calloutRect.top)
                calloutPath.arcTo(getCornerBounds(contentRect, Corner.TOP_LEFT, cornerRadius), -90f, -90f)
                calloutPath.lineTo(calloutRect.left + beakLength, beakOriginY - beakLength)
                calloutPath.lineTo(calloutRect.left, beakOriginY)
            }
        }
    }
}
