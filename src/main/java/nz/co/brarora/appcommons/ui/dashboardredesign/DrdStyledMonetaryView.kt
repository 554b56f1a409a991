/*
 * Splits a decimal amount into whole units and hundredths, shows each in its own animated number
 * child, and draws a currency symbol to their left. The constructor builds both children first,
 * then reads styled attributes through the control* setters, which forward size, colour and
 * typeface to the children. Layout happens in two steps. onMeasure sizes the view from the
 * children's natural widths plus the symbol width. onSizeChanged turns those widths into left
 * margins and a shared top offset. setAmount pushes new values and recomputes the hundredths'
 * margin, because the whole part's width changes with its digit count.
 */
package nz.co.brarora.appcommons.ui.dashboardredesign

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.abs
import kotlin.math.ceil
import sh.R.style as ResStyle
import sh.R.styleable as ResStyleable
/**
 * Shows an amount as a currency symbol drawn on the canvas, a child view for whole units, and a
 * child view for hundredths to its right. Child offsets and the symbol's draw point are set in
 * onSizeChanged; setAmount also sets the hundredths' left margin again.
 */
class DrdStyledMonetaryView : FrameLayout {

    /**
     * These defaults go to both children, except the resize strategy, which only the whole-units
     * child receives. DEFAULT_TYPEFACE is also the fallback when a font resource can't be loaded.
     */
    companion object {
        private val TAG = DrdStyledMonetaryView::class.simpleName.toString()
        private val DEFAULT_BLANK_STRATEGY = DrdAnimatedNumberView.BlankDigitStrategy.SET_TO_ZERO
        private val DEFAULT_SAME_DIGIT_STRATEGY = DrdAnimatedNumberView.SameDigitStrategy.KEEP_AS_IS
        private val DEFAULT_RESIZE_STRATEGY = DrdAnimatedNumberView.ResizeStrategy.FORCE_REQUEST_LAYOUT
        private val DEFAULT_TYPEFACE: Typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        private val DEFAULT_STYLE_RES = ResStyle.DrdStyledMonetaryViewStyle
    }

    /**
     * Built on first access, which comes after the constructor, so it takes the secondary label's
     * colour, size and typeface as set from attributes. Later secondary setters don't reach it,
     * and only controlCurrentSymbolColor changes its colour. Centre alignment is why the draw
     * point's x is half the symbol width.
     */
    private val currencySymbolPaint by lazy {
        Paint().apply {
            color = controlSecondaryLabelTextColor
            style = Paint.Style.FILL
            textAlign = Paint.Align.CENTER
            textSize = controlSecondaryLabelTextSize.toFloat()
            typeface = controlSecondaryLabelTextTypeface
        }
    }

    /**
     * Read only for its font metrics in onSizeChanged, so its colour never shows. It takes the
     * primary size and typeface when first accessed, like the symbol paint.
     */
    private val measurePaint by lazy {
        Paint().apply {
            color = Color.BLUE
            style = Paint.Style.FILL
            textAlign = Paint.Align.CENTER
            textSize = controlPrimaryLabelTextSize.toFloat()
            typeface = controlPrimaryLabelTextTypeface
        }
    }

    private val currencySymbolDrawPoint by lazy { PointF() }

    /**
     * These back the control* properties. Their zeros are the defaults handed to the attribute
     * reads, so a size or colour missing from both the attributes and the style yields 0.
     */
    private var primaryLabelTextColor: Int = 0
    private var primaryLabelTextSize: Int = 0
    private var primaryLabelTextTypeface = DEFAULT_TYPEFACE
    private var secondaryLabelTextColor: Int = 0
    private var secondaryLabelTextSize: Int = 0
    private var secondaryLabelTextTypeface = DEFAULT_TYPEFACE
    private var currencySymbol: String? = null
    private var currentSymbolColor: Int = 0
    private var wholeAmount: Int = 0
    private var fractionAmount: Int = 0

    /**
     * Assigned at the start of the constructor, before any control* setter forwards to them.
     */
    private lateinit var primaryNumberView: DrdAnimatedNumberView
    private lateinit var secondaryNumberView: DrdAnimatedNumberView

    /**
     * BigDecimal(Double) takes the exact binary value, so rounding to two places comes before
     * taking the remainder of one. Example: 123.45 rounds to 123.45, the remainder is 0.45, and
     * moving the point two places right gives 45. The remainder keeps the sign, so -1.25 gives
     * -25.
     */
    private fun getFractionHundredths(amountDouble: Double): Int {
        return BigDecimal(amountDouble)
            .setScale(2, RoundingMode.HALF_EVEN)
            .remainder(BigDecimal.ONE)
            .movePointRight(2).toInt()
    }

    /**
     * Truncates toward zero, so 9.99 gives 9 and -1.25 gives -1. Callers pass a value already
     * rounded to two places, so any carry has already reached the whole part.
     */
    private fun getWholeUnits(amountDouble: Double): Int {
        return amountDouble.toInt()
    }

    /**
     * An UNSPECIFIED spec asks for the child's natural size. It also overwrites the child's
     * measured dimensions from the parent's measure pass.
     */
    private fun measureHeight(view: View): Int {
        view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
        return view.measuredHeight
    }

    private fun measureWidth(view: View): Int{
        view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
        return view.measuredWidth
    }

    private fun invalidateView() {
        invalidate()
    }

    /**
     * Height follows the whole-units child alone; the hundredths and the symbol are not counted.
     */
    private fun getDesiredHeightPx(): Int {
        return measureHeight(primaryNumberView)
    }

    /**
     * Sums the natural widths of both children and the symbol width rounded up; the symbol adds 0
     * when none is set.
     */
    private fun getDesiredWidthPx(): Int {
        val primaryNumberDimens = measureWidth(primaryNumberView)
        val secondaryNumberDimens = measureWidth(secondaryNumberView)
        val currencySymbolLength = currencySymbol?.let {
            ceil(currencySymbolPaint.measureText(it)).toInt()
        } ?: 0
        return primaryNumberDimens + secondaryNumberDimens + currencySymbolLength
    }

    /**
     * super.onMeasure measures the children first, then the result is replaced by the desired size
     * bounded by the parent's spec. Example: a desired width of 180 gives 150 under AT_MOST 150,
     * 150 under EXACTLY 150, and 180 under UNSPECIFIED.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        var desiredWidth = getDesiredWidthPx()
        var desiredHeight = getDesiredHeightPx()

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        when (widthMode) {
            MeasureSpec.EXACTLY -> {
                desiredWidth = widthSize
            }
            MeasureSpec.AT_MOST -> {
                desiredWidth = desiredWidth.coerceAtMost(widthSize)
            }
            MeasureSpec.UNSPECIFIED -> {
            }
        }

        when (heightMode) {
            MeasureSpec.EXACTLY -> {
                desiredHeight = heightSize
            }
            MeasureSpec.AT_MOST -> {
                desiredHeight = desiredHeight.coerceAtMost(heightSize)
            }
            MeasureSpec.UNSPECIFIED -> {
            }
        }

        setMeasuredDimension(desiredWidth, desiredHeight)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // This is the gap between the font's top and its ascent at the primary size. It pushes the
        // hundredths down and shifts the symbol's baseline by the same amount.
        val topToBaseline = abs(measurePaint.fontMetrics.top - measurePaint.fontMetrics.ascent).toInt()

        // The whole-units child starts right after the symbol, at the symbol's width rounded up,
        // matching the width counted in getDesiredWidthPx.
        primaryNumberView.layoutParams = FrameLayout.LayoutParams(primaryNumberView.layoutParams).also {
            it.setMargins(currencySymbol?.let { symbol -> ceil(currencySymbolPaint.measureText(symbol)).toInt() } ?: 0, 0, 0, 0)
        }

        // Must run after the primary margin is set, because hundredthsLeftMargin reads the primary
        // child's new left margin. Assigning layoutParams also requests another layout pass.
        secondaryNumberView.layoutParams = FrameLayout.LayoutParams(secondaryNumberView.layoutParams).also { layoutParams ->
            layoutParams.setMargins(
                hundredthsLeftMargin(),
                topToBaseline,
                0,
                 0)
        }

        currencySymbolDrawPoint.x = ceil(currencySymbolPaint.measureText(currencySymbol ?: "")) * (0.5f)
        // Because ascent is negative, this reduces to -ascent - descent/2 + topToBaseline.
        // Example: ascent -40, descent 10 and topToBaseline 4 give 20 + 15 + 4 = 39 px down from
        // the top.
        currencySymbolDrawPoint.y = (abs(currencySymbolPaint.fontMetrics.ascent) * (0.5f)) - ((currencySymbolPaint.fontMetrics.ascent + currencySymbolPaint.fontMetrics.descent) * (0.5f)) + topToBaseline.toFloat()

        invalidateView()
    }

    /**
     * Draws the symbol after the children so it sits above them. A null canvas still lets the
     * children draw.
     */
    override fun dispatchDraw(canvas: Canvas?) {
        super.dispatchDraw(canvas)
        canvas ?: return
        currencySymbol?.let { symbol ->
            canvas.drawText(symbol, currencySymbolDrawPoint.x, currencySymbolDrawPoint.y, currencySymbolPaint)
        }
    }

    /**
     * Only redraws. The primary margin and the symbol's draw point depend on the symbol's width
     * and are recomputed only in onSizeChanged.
     */
    var controlCurrencySymbol: String?
        get() = currencySymbol
        set(value) {
            currencySymbol = value
            invalidateView()
        }

    /**
     * Writes straight into the symbol paint, creating that paint if it doesn't exist yet.
     */
    var controlCurrentSymbolColor: Int
        get() = currentSymbolColor
        set(value) {
            currentSymbolColor = value
            currencySymbolPaint.color = value
            invalidateView()
        }

    /**
     * This and the following setters keep a copy and forward the value to the matching child. Once
     * created, the symbol paint and measurePaint don't follow these setters.
     */
    var controlPrimaryLabelTextColor: Int
        get() = primaryLabelTextColor
        set(value) {
            primaryLabelTextColor = value
            primaryNumberView.controlTextColour = value
            invalidateView()
        }

    var controlPrimaryLabelTextSize: Int
        get() = primaryLabelTextSize
        set(value) {
            primaryLabelTextSize = value
            primaryNumberView.controlTextSize = value
            invalidateView()
        }

    var controlPrimaryLabelTextTypeface: Typeface
        get() = primaryLabelTextTypeface
        set(value) {
            primaryLabelTextTypeface = value
            primaryNumberView.controlTextTypeface = value
            invalidateView()
        }

    var controlSecondaryLabelTextColor: Int
        get() = secondaryLabelTextColor
        set(value) {
            secondaryLabelTextColor = value
            secondaryNumberView.controlTextColour = value
            invalidateView()
        }

    var controlSecondaryLabelTextSize: Int
        get() = secondaryLabelTextSize
        set(value) {
            secondaryLabelTextSize = value
            secondaryNumberView.controlTextSize = value
            invalidateView()
        }

    var controlSecondaryLabelTextTypeface: Typeface
        get() = secondaryLabelTextTypeface
        set(value) {
            secondaryLabelTextTypeface = value
            secondaryNumberView.controlTextTypeface = value
            invalidateView()
        }

    /**
     * Both shorter constructors end in the four-argument one with defStyleAttr and defStyleRes of
     * 0.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        // Created while the size fields are still 0. The attribute reads below set the real sizes
        // through the setters.
        primaryNumberView = DrdAnimatedNumberView(context, null, 0).apply {
            controlTextSize = primaryLabelTextSize
            controlSameDigitStrategy = DEFAULT_SAME_DIGIT_STRATEGY
            controlBlankDigitStrategy = DEFAULT_BLANK_STRATEGY
            controlResizeStrategy = DEFAULT_RESIZE_STRATEGY
            controlMinimumDigitCount = 2
        }

        // The "." prefix makes the hundredths read as a decimal part after the whole units.
        secondaryNumberView = DrdAnimatedNumberView(context, null, 0).apply {
            controlTextSize = secondaryLabelTextSize
            controlSameDigitStrategy = DEFAULT_SAME_DIGIT_STRATEGY
            controlBlankDigitStrategy = DEFAULT_BLANK_STRATEGY
            controlMinimumDigitCount = 2
            setPrefix(".")
        }

        addView(primaryNumberView)
        addView(secondaryNumberView)

        // A defStyleRes of 0 falls back to DEFAULT_STYLE_RES. Each lookup defaults to the current
        // field value.
        context.obtainStyledAttributes(
            attrs,
            ResStyleable.DrdStyledMonetaryView,
            defStyleAttr,
            if (defStyleRes == 0) {
                DEFAULT_STYLE_RES
            } else {
                defStyleRes
            }).apply {
            controlPrimaryLabelTextSize = getDimensionPixelSize(
                ResStyleable.DrdStyledMonetaryView_controlPrimaryLabelTextSize,
                primaryLabelTextSize
            )
            controlPrimaryLabelTextColor = getColor(
                ResStyleable.DrdStyledMonetaryView_controlPrimaryLabelTextColor,
                primaryLabelTextColor
            )
            // A font is loaded only for a non-zero resource id outside edit mode. If
            // ResourcesCompat returns null, DEFAULT_TYPEFACE is used.
            getResourceId(ResStyleable.DrdStyledMonetaryView_controlPrimaryLabelTextTypeface, 0).let { resId ->
                if (resId != 0 && !isInEditMode) {
                    controlPrimaryLabelTextTypeface =
                        ResourcesCompat.getFont(context, resId) ?: DEFAULT_TYPEFACE
                }
            }
            controlSecondaryLabelTextSize = getDimensionPixelSize(
                ResStyleable.DrdStyledMonetaryView_controlSecondaryLabelTextSize,
                secondaryLabelTextSize
            )
            controlSecondaryLabelTextColor = getColor(
                ResStyleable.DrdStyledMonetaryView_controlSecondaryLabelTextColor,
                secondaryLabelTextColor
            )
            getResourceId(ResStyleable.DrdStyledMonetaryView_controlSecondaryLabelTextTypeface, 0).let { resId ->
                if (resId != 0 && !isInEditMode) {
                    controlSecondaryLabelTextTypeface =
                        ResourcesCompat.getFont(context, resId) ?: DEFAULT_TYPEFACE
                }
            }
            // Falls back to "$" when the attribute is absent.
            controlCurrencySymbol = getString(ResStyleable.DrdStyledMonetaryView_controlCurrencySymbol) ?: "$"
            // Overrides the 2 set when the child was built. Only the whole-units child reads this
            // attribute.
            primaryNumberView.controlMinimumDigitCount = getInteger(ResStyleable.DrdStyledMonetaryView_controlMinimumDigitCount, 2)
            // The TypedArray must be recycled after all reads are done.
            recycle()
        }

        setBackgroundColor(Color.TRANSPARENT)

        // Gives the layout editor a sample amount to render.
        if (isInEditMode) {
            setAmount(123.45)
        }
    }

    /**
     * Rounds once before splitting so that a carry reaches the whole part. Example: 9.999 rounds
     * to 10.00, giving 10 and 0. Splitting the unrounded value would give 9 from truncation and 0
     * from the fraction's own rounding. NaN or infinity makes BigDecimal throw
     * NumberFormatException.
     */
    fun setAmount(amount: Double) {
        val rounded = BigDecimal(amount).setScale(2, RoundingMode.HALF_EVEN).toDouble()
        setAmount(getWholeUnits(rounded), getFractionHundredths(rounded))
    }

    /**
     * The hundredths' left margin is recomputed after the new values are set, because the whole
     * part's width changes with its digit count. Values are passed on as given, with no range
     * check on fraction.
     */
    fun setAmount(whole: Int, fraction: Int) {
        primaryNumberView.setValue(whole)
        secondaryNumberView.setValue(fraction)
        secondaryNumberView.layoutParams = FrameLayout.LayoutParams(secondaryNumberView.layoutParams as FrameLayout.LayoutParams).also { layoutParams ->
            layoutParams.leftMargin = hundredthsLeftMargin()
        }
        wholeAmount = whole
        fractionAmount = fraction
    }

    /** The hundredths' left margin: the primary margin plus the primary natural width. */
    private fun hundredthsLeftMargin() = (primaryNumberView.layoutParams as? MarginLayoutParams)?.run { leftMargin + measureWidth(primaryNumberView) } ?: measureWidth(primaryNumberView)

}
