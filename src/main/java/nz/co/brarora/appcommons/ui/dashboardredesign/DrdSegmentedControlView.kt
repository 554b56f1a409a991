/*
 * Draws a pill-shaped row of text segments with one highlighted segment that slides to a newly
 * chosen label. Styled attributes and property setters fill the paints and call refreshLayout,
 * which rebuilds the segment rectangles, the text centre points and one transparent clickable view
 * per segment. onDraw paints everything from those lists. A click on a segment view passes its tag
 * through onClick to selectSegment, which starts one slide animator and two colour animators.
 * Their callbacks flip AnimationState flags and store interpolated values that onDraw reads. The
 * lists only hold usable data after layoutSegments has run with a non-empty label list and a real
 * size.
 */
package nz.co.brarora.appcommons.ui.dashboardredesign

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout

import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.Dimension
import androidx.annotation.StyleRes
import androidx.core.content.res.ResourcesCompat

import resources.R

import kotlin.math.ceil
import kotlin.math.min

/**
 * The control itself is painted in onDraw; the FrameLayout only hosts the container of hit views,
 * and this view is the click listener for every segment.
 */
class DrdSegmentedControlView(
    context: Context,
    attributeSet: AttributeSet? = null,
    @AttrRes defStyle: Int = 0,
    @StyleRes defStyleRes: Int = 0
) : FrameLayout(context, attributeSet, defStyle, defStyleRes), View.OnClickListener {

    //region Types
    enum class SegmentStyle {
        /**
         * Each segment's text width comes from its own label, and the leftover row width is then
         * shared equally, so wider labels still get wider segments.
         */
        WRAP_SEGMENTS,
        /**
         * Every segment uses the widest label's text width, so all segments come out the same
         * width.
         */
        EQUAL_SIZED_SEGMENTS
    }

    interface SegmentEventListener {
    }

    /**
     * FIXED means onDraw works from the stored indexes; ANIMATING means it works from values
     * written by animator callbacks.
     */
    private enum class AnimationState {
        FIXED,
        ANIMATING
    }
    //endregion

    companion object {

        private val TAG = DrdSegmentedControlView::class.simpleName.toString()
        /**
         * Inset around the whole control and on each side of every label's text; converted with
         * dpToPx at each use.
         */
        private const val DEFAULT_PADDING_DP = 8
        /**
         * Used when the caller passes 0 as defStyleRes.
         */
        @StyleRes private val DEFAULT_STYLE_RES = R.style.GeBaseSegmentedControl
        private val DEFAULT_SEGMENT_STYLE = SegmentStyle.WRAP_SEGMENTS
        private val DEFAULT_TYPEFACE: Typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)

        /**
         * Runs from a callback posted in layoutSegments and reaches the private hitAreaContainer
         * of the given view.
         */
        private fun addHitAreaToContainer(drdSegmentedControlView: DrdSegmentedControlView, hitAreaView: FrameLayout) {
            drdSegmentedControlView.hitAreaContainer.addView(hitAreaView)
        }

        private fun getEventListener(view: DrdSegmentedControlView): SegmentEventListener? {
            return null
        }
    }

    /**
     * Each appearance setter stores the value, pushes it into the matching paint, then re-runs
     * layout and redraws.
     */
    @ColorInt var controlSegmentColour: Int = Color.TRANSPARENT
        set(value) {
            field = value
            // Reading the lazy paint here creates it on first use, after the field is set, so its
            // initialiser picks up the same colour.
            segmentPaint.color = value
            refreshLayout()
        }
    @ColorInt var controlBackgroundColour: Int = Color.TRANSPARENT
        set(value) {
            field = value
            wholeBackgroundPaint.color = value
            refreshLayout()
        }
    @ColorInt var controlTextActiveColour: Int = Color.TRANSPARENT
        set(value) {
            field = value
            textActivePaint.color = value
            refreshLayout()
        }
    @ColorInt var controlTextInactiveColour: Int = Color.TRANSPARENT
        set(value) {
            field = value
            textInactivePaint.color = value
            refreshLayout()
        }
    /**
     * Pixel size for all three text paints; it also drives text measurement in layoutSegments and
     * onMeasure, so changing it resizes the segments.
     */
    @Dimension var controlTextSize: Int = 0
        set(value) {
            field = value
            textActivePaint.textSize = value.toFloat()
            textInactivePaint.textSize = value.toFloat()
            textAnimatingPaint.textSize = value.toFloat()
            refreshLayout()
        }
    var controlTextTypeface: Typeface = DEFAULT_TYPEFACE
        set(value) {
            field = value
            textActivePaint.typeface = value
            textInactivePaint.typeface = value
            textAnimatingPaint.typeface = value
            refreshLayout()
        }
    var controlSegmentStyle: SegmentStyle = DEFAULT_SEGMENT_STYLE
        set(value) {
            field = value
            refreshLayout()
        }
    /**
     * Changed only by selectSegment and setSegments.
     */
    val activeIndex: Int
        get() = activeIndexValue
    /**
     * Segment highlighted before the last selection; the slide and the colour fades start from it,
     * and onDraw draws its label apart from the remaining labels.
     */
    private var previousIndex = 0
    private var activeIndexValue = 0
    /**
     * Non-null only while a slide runs; its end callback clears it.
     */
    private var segmentAnimator: ValueAnimator? = null
    /**
     * Fraction from 0 to 1 of the slide from previousIndex to activeIndex; reset to 0 when the
     * slide ends.
     */
    private var animationProgress = 0f
    private var activeTextColorAnimator: ValueAnimator? = null
    private var inactiveTextColorAnimator: ValueAnimator? = null

    /**
     * While ANIMATING, onDraw paints segmentAnimatingRect instead of the active segment's
     * rectangle.
     */
    private var segmentState: AnimationState = AnimationState.FIXED
    private var activeTextState: AnimationState = AnimationState.FIXED
    private var inactiveTextState: AnimationState = AnimationState.FIXED
    /**
     * Set from the property before init runs, so it starts transparent; it is drawn only after a
     * colour animator has written to it.
     */
    @ColorInt private var animatedActiveTextColour: Int = controlTextActiveColour
    @ColorInt private var animatedInactiveTextColour: Int = controlTextInactiveColour

    /**
     * Fully transparent, so the per-segment rectangles drawn with it leave no visible mark.
     */
    private val textContainerPaint: Paint by lazy {
        Paint().apply {
            color = Color.TRANSPARENT
            style = Paint.Style.FILL
        }
    }
    private val textActivePaint: Paint by lazy {
        Paint().apply {
            color = controlTextActiveColour
            style = Paint.Style.FILL
            textAlign = Paint.Align.CENTER
            textSize = controlTextSize.toFloat()
            typeface = controlTextTypeface
        }
    }
    private val textInactivePaint: Paint by lazy {
        Paint().apply {
            color = controlTextInactiveColour
            style = Paint.Style.FILL
            textAlign = Paint.Align.CENTER
            textSize = controlTextSize.toFloat()
            typeface = controlTextTypeface
        }
    }
    /**
     * Has no colour of its own; onDraw sets it to the current animated colour before each use, and
     * both fading labels share it.
     */
    private val textAnimatingPaint: Paint by lazy {
        Paint().apply {
            style = Paint.Style.FILL
            textAlign = Paint.Align.CENTER
            textSize = controlTextSize.toFloat()
            typeface = controlTextTypeface
        }
    }
    private val wholeBackgroundPaint: Paint by lazy {
        Paint().apply {
            color = controlBackgroundColour
            style = Paint.Style.FILL
        }
    }
    private val segmentPaint: Paint by lazy {
        Paint().apply {
            color = controlSegmentColour
            style = Paint.Style.FILL
        }
    }
    /**
     * Blurred copy of the segment fill at alpha 76 of 255, drawn under the highlight; its colour
     * is read from controlSegmentColour on first use, and that setter updates only segmentPaint.
     */
    @delegate:SuppressLint("Range")
    private val segmentShadowPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = controlSegmentColour
            style = Paint.Style.FILL
            alpha = 76
            maskFilter = BlurMaskFilter(20f, BlurMaskFilter.Blur.NORMAL)
        }
    }
    /**
     * Highlight rectangle during a slide, rewritten on each animator update.
     */
    private val segmentAnimatingRect: RectF by lazy { RectF() }
    /**
     * Scratch text bounds, reused for vertical centring in onDraw.
     */
    private val measureRect: Rect by lazy { Rect() }
    /**
     * Whole-view rectangle for the rounded background.
     */
    private val containerRect: RectF by lazy { RectF() }
    /**
     * One rectangle per label in label order, rebuilt by layoutSegments.
     */
    private val textRectList: ArrayList<RectF> by lazy { arrayListOf<RectF>() }
    /**
     * Centre of each segment rectangle, used as the anchor for its text.
     */
    private val textCenterPointList: ArrayList<PointF> by lazy { arrayListOf<PointF>() }
    /**
     * Clickable views from the latest layout pass; a posted add is skipped for any view no longer
     * in this list.
     */
    private val hitBoxViewList: ArrayList<View> by lazy { arrayListOf<View>() }
    private val labelList: ArrayList<String> by lazy { arrayListOf<String>() }
    /**
     * The only direct child; it holds the per-segment hit views above the drawn content.
     */
    private val hitAreaContainer: FrameLayout by lazy { FrameLayout(context) }

    //region Initialisers
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    init {

        // A defStyleRes of 0 falls back to DEFAULT_STYLE_RES, and each attribute defaults to the
        // property's current value, so absent attributes keep the initial values.
        context.obtainStyledAttributes(attributeSet, R.styleable.DrdSegmentedControl, defStyle, if (defStyleRes != 0) defStyleRes else DEFAULT_STYLE_RES).apply {
            val segmentStyleOrdinal = getInt(R.styleable.DrdSegmentedControl_sc_segment_style, controlSegmentStyle.ordinal)
            // The stored integer is used as an enum ordinal, so it must be 0 or 1.
            controlSegmentStyle = SegmentStyle.values()[segmentStyleOrdinal]
            controlSegmentColour = getColor(R.styleable.DrdSegmentedControl_sc_segment_colour, controlSegmentColour)
            controlBackgroundColour = getColor(R.styleable.DrdSegmentedControl_sc_background_colour, controlBackgroundColour)
            controlTextActiveColour = getColor(R.styleable.DrdSegmentedControl_sc_text_active_colour, controlTextActiveColour)
            controlTextInactiveColour = getColor(R.styleable.DrdSegmentedControl_sc_text_inactive_colour, controlTextInactiveColour)
            controlTextSize = getDimensionPixelSize(R.styleable.DrdSegmentedControl_sc_text_size, controlTextSize)
            val textFontTypefaceId = getResourceId(R.styleable.DrdSegmentedControl_sc_text_font, 0)
            // No font is loaded in the layout editor, and a font that fails to load falls back to
            // DEFAULT_TYPEFACE.
            if (textFontTypefaceId != 0 && !isInEditMode) {
                controlTextTypeface = ResourcesCompat.getFont(context, textFontTypefaceId) ?: DEFAULT_TYPEFACE
            }
            // Labels load after the setters above, so the refreshLayout calls those setters made
            // saw an empty list and returned at once.
            getTextArray(R.styleable.DrdSegmentedControl_sc_segment_labels)?.apply {
                labelList.addAll(map { it.toString() })
            }
            // Releases the typed array; it must not be read after this.
            recycle()
        }

        addView(hitAreaContainer)

        // A background, even a transparent one, clears the group's default of skipping its own
        // drawing, so onDraw runs.
        setBackgroundColor(Color.TRANSPARENT)

        // Gives the layout editor two sample labels to draw.
        if (isInEditMode) {
            setSegments(listOf("Tab 1", "Tab 2"))
        }
    }
    //endregion

    //region Functions
    fun selectSegment(index: Int) {

        // Reselecting the current segment starts no animation.
        if (index == activeIndexValue) {
            return
        }

        // Out-of-range indexes are ignored, which covers every index when there are no labels.
        if (index < 0 || index >= labelList.size) {
            return
        }

        // The outgoing segment becomes the start of the slide and the label that fades to the
        // inactive colour.
        previousIndex = activeIndexValue

        // Cancelling a running slide fires its end callback, which resets animationProgress to 0
        // and the state to FIXED before the new animator reads the progress.
        segmentAnimator?.cancel()
        segmentAnimator = createFloatAnimator(animationProgress, 1f, null, {
            //onStart
            segmentState = AnimationState.ANIMATING
            getEventListener(this).apply {
            }
        }, { valueAnimator ->
            //onUpdate
            animationProgress = valueAnimator.animatedValue as Float

            // Without laid-out rectangles the update stops here and the highlight keeps its last
            // bounds; the first rectangle supplies top and bottom, which every segment shares.
            val baseRect = textRectList.firstOrNull() ?: return@createFloatAnimator
            val startRect = textRectList[previousIndex]
            // activeIndex is read on each update, so it refers to the index stored at the end of
            // selectSegment.
            val endRect = textRectList[activeIndex]

            // Left edge and width are each interpolated linearly; e.g. start left 8 and width 182,
            // end left 190 and width 202, at progress 0.5 give left 99 and right 99 + 182 + 10 =
            // 291.
            val animatingLeft = startRect.left + ((endRect.left - startRect.left) * animationProgress)
            val animatingRight = animatingLeft + startRect.width() + ((endRect.width() - startRect.width()) * animationProgress)
            segmentAnimatingRect.apply {
                top = baseRect.top
                bottom = baseRect.bottom
                left = animatingLeft
                right = animatingRight
            }

            // Redraws on every update so onDraw picks up the new rectangle.
            invalidate()
        }, {
            //onEnd
            animationProgress = 0f
            // Cleared so the next selection finds no animator to cancel.
            segmentAnimator = null
            segmentState = AnimationState.FIXED
        }).apply { start() }

        // Both colour fades restart from their full start colours, whatever point an earlier fade
        // had reached.
        activeTextColorAnimator?.cancel()
        inactiveTextColorAnimator?.cancel()
        // Runs from the active to the inactive colour; onDraw applies it to the label at
        // previousIndex, the segment being left.
        activeTextColorAnimator = createColorAnimator(controlTextActiveColour, controlTextInactiveColour, {
            //onStart
            activeTextState = AnimationState.ANIMATING
        }, { valueAnimator ->
            //onUpdate
            animatedActiveTextColour = valueAnimator.animatedValue as Int
        }, {
            //onEnd
            activeTextColorAnimator = null
            activeTextState = AnimationState.FIXED
        }).apply { start() }

        // Runs from the inactive to the active colour; onDraw applies it to the label at
        // activeIndex, the segment being chosen.
        inactiveTextColorAnimator = createColorAnimator(controlTextInactiveColour, controlTextActiveColour, {
            //onStart
            inactiveTextState = AnimationState.ANIMATING
        }, { valueAnimator ->
            //onUpdate
            animatedInactiveTextColour = valueAnimator.animatedValue as Int
        }, {
            //onEnd
            inactiveTextColorAnimator = null
            inactiveTextState = AnimationState.FIXED
        }).apply { start() }

        // The update callbacks read both indexes from the fields, so later frames use this value.
        activeIndexValue = index
    }

    fun setEventListener(listener: SegmentEventListener?) {
    }

    /**
     * Replaces all labels and lays them out again, with no animation; an index that no longer fits
     * is reset to 0. With an empty list, layoutSegments and onDraw both return early.
     */
    fun setSegments(segments: List<String>) {
        labelList.clear()
        labelList.addAll(segments)
        if (activeIndexValue >= segments.size) activeIndexValue = 0
        if (previousIndex >= segments.size) previousIndex = 0
        refreshLayout()
    }

    /**
     * Places segments left to right from the padding inset; each one is its text width plus fixed
     * label padding plus a share of the spare width. Also records text centres and makes one
     * clickable view per segment.
     */
    private fun layoutSegments(newWidth: Int, newHeight: Int) {

        // With no labels the earlier rectangles and hit views stay as they are.
        if (labelList.isEmpty())
            return

        //Container rect
        containerRect.apply {
            top = 0f
            left = 0f
            bottom = newHeight.toFloat()
            right = newWidth.toFloat()
        }

        //Text Rects
        val containerPadding = dpToPx(DEFAULT_PADDING_DP)
        // Width left after the outer inset on both sides.
        val usableWidth = newWidth - (containerPadding * 2)
        //The width of the text plus its padding
        val textWidthList = labelList.map { label -> ceil(textActivePaint.measureText(label)).toInt() + (dpToPx(DEFAULT_PADDING_DP) * 2) }
        //The size of the container (defaults to min size of wrapped content)
        val containerWidth = when (controlSegmentStyle) {
            SegmentStyle.WRAP_SEGMENTS -> textWidthList.sum()
            SegmentStyle.EQUAL_SIZED_SEGMENTS -> {
                if (labelList.isEmpty()) {
                    0
                } else {
                    (textWidthList.maxOrNull() ?: 0) * labelList.size
                }
            }
        }
        //The extra padding on each side of a segment
        val segmentPadding = (usableWidth - containerWidth) / (labelList.size * 2)
        //The width required for equal segments
        val maxTextWidth: Int = labelList.map { label -> ceil(textActivePaint.measureText(label)).toInt() }.maxOrNull() ?: 0

        //Clean up
        hitBoxViewList.forEach { potentialViewToRemove ->
            if (hitAreaContainer.indexOfChild(potentialViewToRemove) != -1) {
                // Only views already attached are removed; a view whose post has not run yet is
                // not in the container.
                hitAreaContainer.removeView(potentialViewToRemove)
            }
        }
        // Clearing the list also cancels any still-pending posted add from the previous pass,
        // because each one checks membership first.
        hitBoxViewList.clear()
        textCenterPointList.clear()
        textRectList.clear()

        // Each segment starts where the previous one ended; in the wrap example they start at 8
        // and 190 and end at 392, leaving the 8 px inset on the right.
        var currentSegmentLeft = containerPadding
        labelList.forEachIndexed { segmentIndex, segmentLable ->

            val segmentRect = RectF()
            textRectList.add(segmentRect)
            // Wrap example: 16 + 50 + 2 * 58 = 182 and 16 + 70 + 116 = 202, which together fill
            // the 384 usable pixels.
            val segmentWidth = when (controlSegmentStyle) {
                SegmentStyle.WRAP_SEGMENTS -> ceil(textActivePaint.measureText(segmentLable)).toInt()
                SegmentStyle.EQUAL_SIZED_SEGMENTS -> maxTextWidth
            }.let { textWidth ->
                (dpToPx(DEFAULT_PADDING_DP) * 2) + textWidth + (segmentPadding * 2)
            }

            segmentRect.apply {
                left = currentSegmentLeft.toFloat()
                // Every segment spans the full height minus the inset at top and bottom.
                top = containerPadding.toFloat()
                right = (currentSegmentLeft + segmentWidth).toFloat()
                bottom = (newHeight - containerPadding).toFloat()
                currentSegmentLeft += segmentWidth
            }

            //Text drawing point
            textCenterPointList.add(PointF(segmentRect.left + ((segmentRect.right - segmentRect.left) * 0.5f), segmentRect.top + ((segmentRect.bottom - segmentRect.top) * 0.5f)))

            //Clickable area
            FrameLayout(context).apply {
                // Sized to the segment rectangle; the x and y set inside this block are the hit
                // view's own position, since these params have no such properties.
                layoutParams = MarginLayoutParams((segmentRect.right - segmentRect.left).toInt(), (segmentRect.bottom - segmentRect.top).toInt()).apply {
                    x = segmentRect.left
                    y = segmentRect.top
                }
                setBackgroundColor(Color.TRANSPARENT)
                setOnClickListener(this@DrdSegmentedControlView)
                // onClick parses this tag back into the segment index.
                tag = segmentIndex.toString()

                with(this@DrdSegmentedControlView) {
                    // Pill-shaped ripple, with a corner radius of half the segment height.
                    this.applyRoundedRipple(this@apply, (segmentRect.bottom - segmentRect.top) * 0.5f)
                }

                hitBoxViewList.add(this)
                // Added on a later turn of the message queue, and only if a newer layout pass has
                // not dropped this view in the meantime.
                hitAreaContainer.post {
                    if (hitBoxViewList.contains(this)) {
                        addHitAreaToContainer(this@DrdSegmentedControlView, this)
                    }
                }
            }

        }
    }

    /**
     * Uses the current view size, which is 0 by 0 before the first layout.
     */
    private fun refreshLayout() {
        layoutSegments(width, height)
        invalidate()
    }

    //Colour animator with listener and updater
    private fun createColorAnimator(startColour: Int, endColour: Int, onStart: (() -> Unit)? = null, onUpdate: ((ValueAnimator) -> Unit)? = null, onEnd: (() -> Unit)? = null): ValueAnimator {

        // Builds an animator between two colours and does not start it; it uses the system short
        // duration and eases at both ends, and the start and end callbacks each remove themselves
        // after their first call.
        return ValueAnimator().apply {

            setIntValues(startColour, endColour)
            duration = resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
            interpolator = AccelerateDecelerateInterpolator()
            // ArgbEvaluator blends each colour channel separately instead of interpolating the
            // packed int as one number.
            setEvaluator(ArgbEvaluator())

            onUpdate?.let {
                addUpdateListener { valueAnimator ->
                    onUpdate.invoke(valueAnimator)
                }
            }

            onStart?.let {
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animator: Animator) {
                        onStart.invoke()
                        removeListener(this)
                    }
                })
            }

            onEnd?.let {
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animator: Animator) {
                        onEnd.invoke()
                        removeListener(this)
                    }
                })
            }

        }

    }

    //Float animator with listener and updater
    private fun createFloatAnimator(startValue: Float, endValue: Float, evaluator: TypeEvaluator<Float>? = null, onStart: (() -> Unit)? = null, onUpdate: ((ValueAnimator) -> Unit)? = null, onEnd: (() -> Unit)? = null): ValueAnimator {

        // Works like createColorAnimator but for floats; the default float interpolation applies
        // unless an evaluator is passed, and the slide passes none.
        return ValueAnimator().apply {

            setFloatValues(startValue, endValue)
            duration = resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
            interpolator = AccelerateDecelerateInterpolator()
            evaluator?.let {
                setEvaluator(it)
            }

            onUpdate?.let {
                addUpdateListener { valueAnimator ->
                    onUpdate.invoke(valueAnimator)
                }
            }

            onStart?.let {
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animator: Animator) {
                        onStart.invoke()
                        removeListener(this)
                    }
                })
            }

            onEnd?.let {
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animator: Animator) {
                        onEnd.invoke()
                        removeListener(this)
                    }
                })
            }

        }

    }

    /**
     * The rounded shape is the ripple mask, so the white ripple is clipped to the pill; the view
     * is also made clickable and focusable.
     */
    private fun applyRoundedRipple(view: View, cornerRadius: Float) {
        view.isClickable = true
        view.isFocusable = true

        val outerRadii = floatArrayOf(
            cornerRadius, cornerRadius,
            cornerRadius, cornerRadius,
            cornerRadius, cornerRadius,
            cornerRadius, cornerRadius
        )
        val shape = RoundRectShape(outerRadii, null, null)
        val shapeDrawable = ShapeDrawable(shape)
        shapeDrawable.paint.color = Color.WHITE

        view.foreground = RippleDrawable(ColorStateList.valueOf(Color.WHITE), null, shapeDrawable)
    }

    /**
     * The result is truncated toward zero; e.g. 12 dp at density 2.625 is 31.5 and becomes 31 px.
     */
    private fun dpToPx(dp: Int): Int {
        return resources.run {
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), displayMetrics).toInt()
        }
    }
    //endregion

    //region Overrides
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent measures first; the size it sets is replaced below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Desired width matches the wrap layout with no spare width: the text widths, label
        // padding for each segment and the outer inset on both sides.
        val sumOfTextWidths = labelList.map { label -> ceil(textActivePaint.measureText(label)).toInt() }.sum()
        var desiredWidth = (sumOfTextWidths + ((dpToPx(DEFAULT_PADDING_DP) * 2) * labelList.size)) + (dpToPx(DEFAULT_PADDING_DP) * 2)
        // Desired height is the font height plus 12 dp twice on each side, four times 12 dp in
        // all; e.g. a 40 px font at 1 px per dp gives 88.
        var desiredHeight = (ceil(textActivePaint.fontMetrics.descent - textActivePaint.fontMetrics.ascent).toInt() + (dpToPx(12) * 2)) + (dpToPx(12) * 2)

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        val width: Int
        val height: Int

        // An exact size wins, AT_MOST caps the desired size, and any other mode uses the desired
        // size.
        when (widthMode) {
            MeasureSpec.EXACTLY -> width = widthSize

            MeasureSpec.AT_MOST -> width = min(desiredWidth, widthSize)

            else -> width = desiredWidth
        }

        when (heightMode) {
            MeasureSpec.EXACTLY -> height = heightSize

            MeasureSpec.AT_MOST -> height = min(desiredHeight, heightSize)

            else -> height = desiredHeight
        }

        setMeasuredDimension(width, height)

        // Only direct children are measured here; the hit container, added with FrameLayout's
        // default MATCH_PARENT params, gets this view's exact size and measures its segment views
        // itself.
        for (i in 0 until childCount) {
            getChildAt(i).apply {
                // The cast holds for FrameLayout's own params, which extend MarginLayoutParams.
                val lp = layoutParams as MarginLayoutParams
                val childWidthSpec = when (lp.width) {
                    LayoutParams.MATCH_PARENT -> MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    else -> getChildMeasureSpec(widthMeasureSpec, 0, lp.width)
                }
                val childHeightSpec = when (lp.height) {
                    LayoutParams.MATCH_PARENT -> MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                    else -> getChildMeasureSpec(heightMeasureSpec, 0, lp.height)
                }
                measure(childWidthSpec, childHeightSpec)
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Every size change rebuilds the rectangles and hit views for the new size.
        this.refreshLayout()
    }

    /**
     * Paints back to front: background pill, segment rectangles, the highlight over its shadow,
     * then the labels, each later label drawn over earlier ones.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (labelList.isEmpty())
            return

        //Main bg
        canvas.drawRoundRect(containerRect, containerRect.height() * 0.5f, containerRect.height() * 0.5f, wholeBackgroundPaint)

        //Segment borders
        textRectList.forEach { segmentRect ->
            canvas.drawRect(segmentRect, textContainerPaint)
        }

        // A slide draws the interpolated rectangle; otherwise the active segment's rectangle is
        // drawn, which needs a finished layout pass covering that index.
        when (segmentState) {
            AnimationState.ANIMATING -> {
                val radius = segmentAnimatingRect.height() * 0.5f
                canvas.drawRoundRect(segmentAnimatingRect, radius, radius, segmentShadowPaint)
                canvas.drawRoundRect(segmentAnimatingRect, radius, radius, segmentPaint)
            }
            AnimationState.FIXED -> {
                val activeCellRect = textRectList[activeIndexValue]
                val radius = activeCellRect.height() * 0.5f
                canvas.drawRoundRect(activeCellRect, radius, radius, segmentShadowPaint)
                canvas.drawRoundRect(activeCellRect, radius, radius, segmentPaint)
            }
        }

        // While fading, the newly active label is drawn in the colour moving from inactive to
        // active; when fixed, the previous label is drawn plainly inactive.
        when (inactiveTextState) {
            AnimationState.ANIMATING -> {
                textAnimatingPaint.color = animatedInactiveTextColour
                val inactiveLabelText = labelList[activeIndexValue]
                textAnimatingPaint.getTextBounds(inactiveLabelText, 0, inactiveLabelText.length, measureRect)
                // Bounds are measured from the baseline, so subtracting their centre moves the
                // baseline down until the glyphs sit centred on the point; e.g. bounds from -20 to
                // 0 put the baseline 10 px below the centre.
                canvas.drawText(inactiveLabelText, textCenterPointList[activeIndexValue].x, textCenterPointList[activeIndexValue].y - measureRect.exactCenterY(), textAnimatingPaint)
            }
            AnimationState.FIXED -> {
                val inactiveLabelText = labelList[previousIndex]
                textInactivePaint.getTextBounds(inactiveLabelText, 0, inactiveLabelText.length, measureRect)
                canvas.drawText(inactiveLabelText, textCenterPointList[previousIndex].x, textCenterPointList[previousIndex].y - measureRect.exactCenterY(), textInactivePaint)
            }
        }

        // Drawn after the block above, so when previousIndex equals activeIndexValue, as before
        // any selection, this active-coloured label covers the inactive copy.
        when (activeTextState) {
            AnimationState.ANIMATING -> {
                textAnimatingPaint.color = animatedActiveTextColour
                // While fading, the label being left is drawn in the colour moving from active to
                // inactive.
                val activeLabelText = labelList[previousIndex]
                textAnimatingPaint.getTextBounds(activeLabelText, 0, activeLabelText.length, measureRect)
                canvas.drawText(activeLabelText, textCenterPointList[previousIndex].x, textCenterPointList[previousIndex].y - measureRect.exactCenterY(), textAnimatingPaint)
            }
            AnimationState.FIXED -> {
                val activeLabelText = labelList[activeIndexValue]
                textActivePaint.getTextBounds(activeLabelText, 0, activeLabelText.length, measureRect)
                canvas.drawText(activeLabelText, textCenterPointList[activeIndexValue].x, textCenterPointList[activeIndexValue].y - measureRect.exactCenterY(), textActivePaint)
            }
        }

        //Remaining labels
        labelList.forEachIndexed { textIndex, label ->

            if (textIndex != activeIndexValue && textIndex != previousIndex) {
                // Every label other than those two is drawn in the inactive colour.
                textInactivePaint.getTextBounds(label, 0, label.length, measureRect)
                canvas.drawText(label, textCenterPointList[textIndex].x, textCenterPointList[textIndex].y - measureRect.exactCenterY(), textInactivePaint)
            }

        }

    }

    /**
     * A tag that is not a numeric string is caught here and the click does nothing; a parsed index
     * goes through the same checks as any other selectSegment call.
     */
    override fun onClick(v: View) {
        try {
            val clickedTag = v.tag as String
            val clickedIndex = Integer.parseInt(clickedTag)
            selectSegment(clickedIndex)
        } catch (e: Exception) {
        }
    }
    //endregion

}
