/*
 * Draws an integer as a row of equal-width, zero-padded digit cells, with optional prefix and
 * suffix text on either side. Construction reads styled attributes into the control properties,
 * whose setters push values into the paints and re-run layout. onMeasure finds the digit cell size
 * from the widest digit and the font height, then sizes the view from the prefix, digits and
 * suffix. layoutDigits, reached through refreshLayout or onSizeChanged, rebuilds the per-digit
 * rects and text anchors that onDraw walks. Because digitWidth and digitHeight stay 0 until
 * onMeasure runs, any layout pass before the first measure produces zero-size cells.
 */
package nz.co.brarora.appcommons.ui.dashboardredesign

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.view.View
import androidx.core.content.res.ResourcesCompat
import kotlin.math.ceil
import res.R.style as ResStyle
import res.ResStyleable

class DrdAnimatedNumberView(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(context, attributeSet, defStyleAttr, defStyleRes) {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    interface ResizeListener
    /**
     * Setting this only re-runs layout; setResizeListener accepts a listener only while it is
     * SELF_REPORT_CHANGES.
     */
    enum class ResizeStrategy {
        FORCE_REQUEST_LAYOUT,
        SELF_REPORT_CHANGES
    }

    enum class BlankDigitStrategy {
        SET_TO_ZERO,
        KEEP_BLANK
    }

    enum class SameDigitStrategy {
        KEEP_AS_IS,
        WRAP
    }

    /**
     * START leaves the digits unshifted; the two END modes slide the digit row horizontally by
     * xOffset in layoutDigits as animationProgress changes.
     */
    private enum class AnimationMode {
        START,
        END_FOR_HIGHER_TO_LOWER_TARGET,
        END_FOR_LOWER_TO_HIGHER_TARGET
    }

    /**
     * Picks the direction in which drawAnimatedDigits scrolls a digit strip: UPWARDS stacks later
     * entries below the anchor, DOWNWARDS stacks them above.
     */
    private enum class Direction {
        UPWARDS,
        DOWNWARDS
    }

    /**
     * FIXED draws the digits of currentValue, while ANIMATING draws the strips in
     * animatedDigitList; onMeasure also interpolates the width only while ANIMATING.
     */
    private enum class AnimationState {
        FIXED,
        ANIMATING
    }

    companion object {
        private val TAG = DrdAnimatedNumberView::class.simpleName.toString()

        private val DIGITS = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9')
        private val DEFAULT_STYLE_RES = ResStyle.defaultStyle

        private val DEFAULT_RESIZE_STRATEGY = ResizeStrategy.SELF_REPORT_CHANGES
        private val DEFAULT_BLANK_DIGIT_STRATEGY = BlankDigitStrategy.SET_TO_ZERO
        private val DEFAULT_SAME_DIGIT_STRATEGY = SameDigitStrategy.KEEP_AS_IS
        private val DEFAULT_TEXT_TYPEFACE: Typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
    }

    //paints
    private val containerPaint by lazy { Paint() }
    private val individualTextRectPaint by lazy { Paint() }
    /**
     * Lazy, so it reads the control properties at first access; the first setter run in init
     * touches it, so it starts from the fields set up to then, and each setter keeps it in sync
     * afterwards.
     */
    private val textPaint by lazy {
        Paint().apply {
            color = controlTextColour
            style = Paint.Style.FILL
            textAlign = Paint.Align.CENTER
            textSize = controlTextSize.toFloat()
            letterSpacing = controlLetterSpacing
            typeface = controlTextTypeface
        }
    }
    /**
     * Starts black, but the controlTextColour setter overwrites it together with textPaint.
     */
    private val prefixSuffixTextPaint by lazy {
        Paint().apply {
            color = Color.BLACK
            style = Paint.Style.FILL
            textAlign = Paint.Align.CENTER
            textSize = controlPrefixSuffixTextSize.toFloat()
            letterSpacing = controlLetterSpacing
            typeface = controlTextTypeface
        }
    }
    private val prefixRectPaint by lazy { Paint() }
    private val suffixRectPaint by lazy { Paint() }

    //Rects
    private val containerRect by lazy { Rect() }
    private val prefixRect by lazy { RectF() }
    private val suffixRect by lazy { RectF() }
    /**
     * Holds one cell per laid-out digit, in the same order and of the same size as
     * textLabelRenderPointList; onDraw indexes both lists with the same index.
     */
    private val textContainerRectList by lazy { ArrayList<Rect>() }

    //Render PointF
    private val textLabelRenderPointList by lazy { ArrayList<PointF>() }

    //Lists
    private val animatedDigitList by lazy { ArrayList<List<String>>() }

    //Variables
    private var currentValue = 0
    /**
     * Starts equal to currentValue (0), so the current and target digit counts match until it is
     * changed.
     */
    private var targetValue = currentValue
    /**
     * Both cell sizes are filled in onMeasure from textPaint; they stay 0 before the first
     * measure.
     */
    private var digitWidth = 0
    private var digitHeight = 0
    private var prefix: String? = null
    private var suffix: String? = null
    private var animator: ValueAnimator? = null
    /**
     * Fraction of the animation from 0 to 1; every reader treats null as 0.
     */
    private var animationProgress: Float? = null
    private var resizeListener: ResizeListener? = null

    //Styleable Reference
    //Colour
    var controlTextColour = 0
        set(value) {
            field = value
            textPaint.color = value
            prefixSuffixTextPaint.color = value
            refreshLayout()
        }

    //Typeface
    var controlTextTypeface: Typeface = DEFAULT_TEXT_TYPEFACE
        set(value) {
            field = value
            textPaint.typeface = value
            prefixSuffixTextPaint.typeface = value
            refreshLayout()
        }

    //Sizes & spacing
    var controlTextSize = 0
        set(value) {
            // The view's measured width and height depend on the text size, so a new measure is
            // requested as well as a relayout.
            field = value
            textPaint.textSize = value.toFloat()
            requestLayout()
            refreshLayout()
        }
    var controlPrefixSuffixTextSize = 0
        set(value) {
            field = value
            prefixSuffixTextPaint.textSize = value.toFloat()
            requestLayout()
            refreshLayout()
        }
    var controlLetterSpacing = 0.0f
        set(value) {
            field = value
            textPaint.letterSpacing = value
            prefixSuffixTextPaint.letterSpacing = value
            refreshLayout()
        }
    var controlMinimumDigitCount = 2
        set(value) {
            // Negative counts are clamped to 0, which turns off padding in formatPaddedValue.
            field = if (value < 0) 0 else value
            refreshLayout()
        }

    //Strategies
    var controlBlankDigitStrategy = DEFAULT_BLANK_DIGIT_STRATEGY
        set(value) {
            field = value
            refreshLayout()
        }
    var controlSameDigitStrategy = DEFAULT_SAME_DIGIT_STRATEGY
        set(value) {
            field = value
            refreshLayout()
        }
    var controlResizeStrategy = DEFAULT_RESIZE_STRATEGY
        set(value) {
            field = value
            refreshLayout()
        }

    //Long
    var controlAnimationDurationTime = resources.getInteger(android.R.integer.config_longAnimTime).toLong()
        set(value) {
            // Durations below 100 ms are raised to 100; the initial value from the platform's long
            // animation time does not go through this setter.
            field = if (value < 100) 100L else value
        }

    //States
    private var animationState: AnimationState = AnimationState.FIXED
    private var animationMode: AnimationMode = AnimationMode.START
    private var direction: Direction = Direction.DOWNWARDS

    init {
        // When no style resource is passed, DEFAULT_STYLE_RES is used, so its values become the
        // fallbacks for any attribute the layout omits.
        val typedArray = context.obtainStyledAttributes(
            attributeSet,
            ResStyleable.drdAnimatedNumberView,
            defStyleAttr,
            if (defStyleRes == 0) DEFAULT_STYLE_RES else defStyleRes
        )

        controlTextSize = typedArray.getDimensionPixelSize(ResStyleable.textSize, controlTextSize)
        // Read after controlTextSize so that, when the attribute is absent, the prefix and suffix
        // text takes the same size as the digits.
        controlPrefixSuffixTextSize = typedArray.getDimensionPixelSize(ResStyleable.prefixSuffixTextSize, controlTextSize)
        controlLetterSpacing = typedArray.getFloat(ResStyleable.letterSpacing, controlLetterSpacing)
        controlTextColour = typedArray.getColor(ResStyleable.textColour, controlTextColour)
        controlMinimumDigitCount = typedArray.getInteger(ResStyleable.minimumDigitCount, controlMinimumDigitCount)

        prefix = typedArray.getString(ResStyleable.prefix)
        suffix = typedArray.getString(ResStyleable.suffix)

        val typefaceResourceId = typedArray.getResourceId(ResStyleable.textTypeface, 0)

        // The font is loaded only at runtime, not in the layout editor; a null result from
        // ResourcesCompat falls back to the default typeface.
        if (typefaceResourceId != 0 && !isInEditMode) {
            ResourcesCompat.getFont(context, typefaceResourceId)
                .run { controlTextTypeface = this ?: DEFAULT_TEXT_TYPEFACE }
        }

        typedArray.recycle()

        setBackgroundColor(Color.TRANSPARENT)
        // The layout editor shows a sample value of 75 so that the view has content to preview.
        if (isInEditMode) setValue(75)
    }

    /**
     * Pads with leading zeros up to controlMinimumDigitCount: with the default of 2, 7 gives "07"
     * and 123 gives "123"; -5 gives "-5", since the sign counts as a character.
     */
    private fun formatPaddedValue(value: Int) = value.toString()
        .padStart(controlMinimumDigitCount, '0')

    private fun layoutDigits(
        newWidth: Int,
        newHeight: Int
    ) {
        // Digit counts include padding, so with a minimum of 2 the values 5 and 42 both count as 2
        // digits.
        val currentDigits = formatPaddedValue(currentValue).length
        val newDigits = formatPaddedValue(targetValue).length
        // Reserves enough cells for the wider of the two values and for the padding minimum; the
        // list is never empty, so the ?: 0 fallback is not reached.
        val totalDigits = listOf(currentDigits, newDigits, controlMinimumDigitCount).maxOrNull() ?: 0

        val xOffset = when (animationMode) {
            AnimationMode.START -> 0
            // Example: going from 3 digits to 2 with digitWidth 20 at progress 0.5 gives (3 - 2) *
            // 20 * 0.5 = 10 px of leftward shift, growing to a full cell at progress 1.
            AnimationMode.END_FOR_HIGHER_TO_LOWER_TARGET -> ((currentDigits - newDigits) * digitWidth * (animationProgress ?: 0f)).toInt()
            AnimationMode.END_FOR_LOWER_TO_HIGHER_TARGET -> ((newDigits - currentDigits) * digitWidth * (1 - (animationProgress ?: 0f))).toInt()
        }

        // The digit area shrinks by the current shift, so in the example above 3 cells of 20 px
        // give 60 - 10 = 50 px, and the suffix moves left with it.
        val totalAnimatedWidth = when (animationMode) {
            AnimationMode.START -> (0f + (totalDigits * digitWidth * 1f))
            AnimationMode.END_FOR_HIGHER_TO_LOWER_TARGET -> (totalDigits * digitWidth).toFloat() - xOffset
            AnimationMode.END_FOR_LOWER_TO_HIGHER_TARGET -> (totalDigits * digitWidth).toFloat() - xOffset
        }

        //Prefix Rect
        prefixRect.apply {
            this.top = 0f
            this.left = 0f
            // Without a prefix the rect collapses to zero size, so prefixRect.width() adds nothing
            // to the digit x positions below.
            this.bottom = if (prefix != null) digitHeight.toFloat() else 0f
            this.right = prefix?.run { ceil(prefixSuffixTextPaint.measureText(this)).toFloat() } ?: 0f
        }
        //Suffix Rect
        suffixRect.apply {
            this.top = 0f
            // The suffix starts right after the prefix and the animated digit width, so it follows
            // the row as the row narrows.
            this.left = if (suffix != null) prefixRect.right + totalAnimatedWidth else 0f
            this.bottom = if (suffix != null) digitHeight.toFloat() else 0f
            this.right = suffix?.run { left + ceil(prefixSuffixTextPaint.measureText(this)).toFloat() } ?: 0f
        }

        //Container
        containerRect.apply {
            this.top = 0
            this.left = 0
            this.bottom = newHeight
            this.right = newWidth
        }

        textContainerRectList.clear()
        textLabelRenderPointList.clear()

        // Each cell starts at index * digitWidth, shifted left by xOffset and right by the prefix
        // width, so a shifted first cell can slide under the prefix area that onDraw clips out.
        repeat(totalDigits) { index ->
            val centerX = (index * digitWidth) - xOffset + prefixRect.width().toInt()
            Rect().apply {
                this.left = centerX
                this.top = 0
                this.right = this.left + digitWidth
                this.bottom = digitHeight
            }.also { rect ->
                textContainerRectList += rect
                // The anchor is the cell's horizontal centre (textAlign is CENTER) and a baseline
                // that centres the glyphs vertically: with height 40, ascent -30 and descent 8 it
                // is 20 - (-22 * 0.5) = 31.
                textLabelRenderPointList += PointF(
                    rect.centerX().toFloat(),
                    rect.height() * 0.5f - (textPaint.descent() + textPaint.ascent()) * 0.5f
                )
            }
        }
    }

    private fun drawAnimatedDigits(
        canvas: Canvas,
        centerPoint: PointF,
        percentage: Float,
        digitList: List<String>,
        direction: Direction
    ) {
        // A one-entry list is drawn in place with no scrolling offset.
        if (digitList.size == 1) {
            canvas.drawText(digitList.single(), centerPoint.x, centerPoint.y, textPaint)
        } else {
            // Entries are stacked one digitHeight apart, below the anchor for UPWARDS and above it
            // for DOWNWARDS.
            val yIncrement = when (direction) {
                Direction.UPWARDS -> digitHeight
                Direction.DOWNWARDS -> -digitHeight
            }
            // The strip moves by (size - 1) cell heights over the full progress, so the last entry
            // lands on the anchor at 1. Example: 3 entries, digitHeight 40, UPWARDS at progress
            // 0.5 gives yOffset -40, placing the entries at anchor - 40, anchor and anchor + 40.
            val yOffset = when (direction) {
                Direction.UPWARDS -> -((digitList.size - 1) * digitHeight * percentage).toInt()
                Direction.DOWNWARDS -> ((digitList.size - 1) * digitHeight * percentage).toInt()
            }

            digitList.forEachIndexed { index, s ->
                canvas.drawText(
                    s,
                    centerPoint.x,
                    centerPoint.y + index * yIncrement + yOffset,
                    textPaint
                )
            }
        }
    }

    /**
     * Uses the view's current width and height, so calls made before the view is sized lay out
     * against 0 x 0.
     */
    private fun refreshLayout() {
        layoutDigits(width, height)
        invalidate()
    }

    public fun setPrefix(value: String) {
        prefix = value
        requestLayout()
        refreshLayout()
    }

    public fun setResizeListener(listener: ResizeListener?) {
        // Throws IllegalStateException unless a non-null listener is given while the strategy is
        // SELF_REPORT_CHANGES, so passing null to clear the listener also throws.
        check(listener != null && controlResizeStrategy == ResizeStrategy.SELF_REPORT_CHANGES) {
            "$TAG will only use ${ResizeListener::class.simpleName} for ${ResizeStrategy.SELF_REPORT_CHANGES}"
        }
        resizeListener = listener
    }

    public fun setValue(value: Int) {
        currentValue = value

        // Any running animator is dropped before the jump, so the view shows the new value at
        // once.
        animator?.cancel()
        animator = null

        // A value with a different digit count changes the measured width, so a measure is
        // requested before the cells are rebuilt.
        requestLayout()
        refreshLayout()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRect(containerRect, containerPaint)
        textContainerRectList.forEachIndexed { index, rect ->
            if (index == 0 && prefix != null) {
                canvas.save()
                // clipOutRect exists from API 26; older versions get the same result from a
                // DIFFERENCE clip.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    canvas.clipOutRect(prefixRect)
                } else {
                    canvas.clipRect(prefixRect, Region.Op.DIFFERENCE)
                }
            }
            canvas.drawRect(rect, individualTextRectPaint)

            when (animationState) {
                //Fixed - Show currentValue
                AnimationState.FIXED -> {
                    // Picks the cell's character from the padded string, so the cell count and the
                    // string length are expected to match in this state.
                    canvas.drawText(
                        formatPaddedValue(currentValue).toCharArray()[index].toString(),
                        textLabelRenderPointList[index].x,
                        textLabelRenderPointList[index].y,
                        textPaint
                    )
                }
                //Animating - Draw the rolling digits
                AnimationState.ANIMATING -> {
                    drawAnimatedDigits(canvas, textLabelRenderPointList[index], animationProgress ?: 0f, animatedDigitList[index], direction)
                }
            }
            if (index == 0 && prefix != null) canvas.restore()
        }

        // The prefix and suffix are drawn after the digits so that they sit on top of them; their
        // baselines use textPaint's metrics, not those of prefixSuffixTextPaint.
        prefix?.let { prefixString ->
            canvas.drawRect(prefixRect, prefixRectPaint)
            canvas.drawText(
                prefixString,
                prefixRect.centerX(),
                prefixRect.height() * 0.5f - (textPaint.descent() + textPaint.ascent()) * 0.5f,
                prefixSuffixTextPaint
            )
        }

        suffix?.let { suffixString ->
            canvas.drawRect(suffixRect, suffixRectPaint)
            canvas.drawText(
                suffixString,
                suffixRect.centerX(),
                suffixRect.height() * 0.5f - (textPaint.descent() + textPaint.ascent()) * 0.5f,
                prefixSuffixTextPaint
            )
        }
    }

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Uses the widest of the ten digit glyphs, rounded up, so every digit fits in one fixed
        // cell width.
        digitWidth = DIGITS.map { ceil(textPaint.measureText(it.toString())).toInt() }.maxOrNull() ?: 0
        // The cell height is the font's descent minus its ascent, rounded up, which is the same
        // for every digit.
        digitHeight = DIGITS.map { ceil(textPaint.fontMetrics.descent - textPaint.fontMetrics.ascent).toInt() }.maxOrNull() ?: 0

        var prefixWidth = 0
        prefix?.let { prefixString ->
            prefixWidth = ceil(prefixSuffixTextPaint.measureText(prefixString)).toInt()
        }

        var suffixWidth = 0
        suffix?.let { suffixString ->
            suffixWidth = ceil(prefixSuffixTextPaint.measureText(suffixString)).toInt()
        }

        // While animating, the digit width is interpolated between the two counts: 2 to 3 digits
        // of 20 px at progress 0.5 gives 40 + 20 * 0.5 = 50.
        val totalDigitWidth = when (animationState) {
            AnimationState.FIXED -> digitWidth * formatPaddedValue(currentValue).length
            AnimationState.ANIMATING -> {
                val currentDigits = formatPaddedValue(currentValue).length
                val newDigits = formatPaddedValue(targetValue).length
                ((currentDigits * digitWidth) + ((newDigits * digitWidth) - (currentDigits * digitWidth)) * (animationProgress ?: 0f)).toInt()
            }
        }

        val measureWidth = prefixWidth + totalDigitWidth + suffixWidth
        var measureHeight = digitHeight

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        // AT_MOST caps the content width at the given size, EXACTLY uses the given size as is, and
        // UNSPECIFIED takes the content width.
        val finalWidth = when (widthMode) {
            MeasureSpec.AT_MOST -> measureWidth.coerceAtMost(widthSize)
            MeasureSpec.EXACTLY -> widthSize
            else -> measureWidth
        }

        // The height follows the same rules as the width, based on the single digit row height.
        val finalHeight = when (heightMode) {
            MeasureSpec.AT_MOST -> measureHeight.coerceAtMost(heightSize)
            MeasureSpec.EXACTLY -> heightSize
            else -> measureHeight
        }

        setMeasuredDimension(finalWidth, finalHeight)
    }

    override fun onSizeChanged(
        w: Int,
        h: Int,
        oldw: Int,
        oldh: Int
    ) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A size change re-runs layoutDigits against the new bounds, so the container rect matches
        // the view.
        refreshLayout()
    }
}
