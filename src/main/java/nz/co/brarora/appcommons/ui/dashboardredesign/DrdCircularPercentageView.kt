/*
 * Draws a ring chart: a full-circle track in the background colour, with an arc on top that sweeps
 * a 0–1 fraction of the circle from one of four start points, stroked with a sweep gradient. XML
 * attributes are read in init through the control* setters, which update the paints and call
 * refresh. refresh rebuilds the gradient shader (only once the view has a size), recomputes the
 * square drawing rect and invalidates. setPercentage cancels any running animators, may replace
 * every colour with one colour at exactly 100%, and stores the clamped value that onDraw turns
 * into a sweep angle.
 */
package nz.co.brarora.appcommons.ui.dashboardredesign

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import res.R

class DrdCircularPercentageView(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(
    context,
    attributeSet,
    defStyleAttr,
    defStyleRes
) {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    companion object {
        private val CLASS_NAME = DrdCircularPercentageView::class.simpleName.toString()

        private val DEFAULT_STYLE_RES = R.style.DrdCircularPercentageView

        private val DEFAULT_START_POSITION = StartPosition.TOP_CENTER
        private val DEFAULT_COLOUR_STRATEGY = ColourStrategy.START_COLOUR
        private val DEFAULT_COLOURS = intArrayOf(Color.parseColor("#ffcc00"), Color.parseColor("#00ccff"))
    }

    /**
     * Defaults to the platform's long animation time; the public setter raises any value below 100
     * ms to 100.
     */
    private var animationDurationTime: Long = context.resources.getInteger(android.R.integer.config_longAnimTime).toLong()
    /**
     * Default of 5dp, which the XML attribute in init can override.
     */
    private var strokeWidth: Int = dpToPx(5)
    private var backgroundColour: Int = 0
    /**
     * The setter clamps the value to 0..1, e.g. 1.3 becomes 1 and -0.2 becomes 0.
     */
    private var chartPercentage: Float = 0.toFloat()
        set(value) {
            field = when {
                value < 0 -> 0f
                value > 1 -> 1f
                else -> value
            }
        }
    /**
     * When non-null this value takes priority over chartPercentage for the shader, and for the
     * sweep in ANIMATING mode.
     */
    private var animatedPercentage: Float? = null
    private var startPosition: StartPosition = DEFAULT_START_POSITION
    private var maxPercentageColourStrategy: ColourStrategy = DEFAULT_COLOUR_STRATEGY

    private val chartRect: RectF by lazy { RectF() }

    /**
     * Lazy, so it reads controlStrokeWidth when first used rather than when the object is created.
     */
    private val chartPaint: Paint by lazy {
        Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = controlStrokeWidth.toFloat()
            strokeCap = Paint.Cap.ROUND
        }
    }

    /**
     * Created on first use by the controlStrokeWidth setter in init, when the background colour is
     * still 0; the controlBackgroundColour setter then updates it.
     */
    private val chartOutlinePaint: Paint by lazy {
        Paint().apply {
            style = Paint.Style.STROKE
            color = controlBackgroundColour
            strokeWidth = controlStrokeWidth.toFloat()
        }
    }



    /**
     * The working colours, which setPercentage overwrites at 100%; baseColours keeps the originals
     * so they can be restored below 100%.
     */
    private var colours = DEFAULT_COLOURS.clone()
    private var baseColours = DEFAULT_COLOURS.clone()

    private var animator: ValueAnimator? = null
    private var mode = AnimationMode.FIXED
    private val colourAnimators: ArrayList<ValueAnimator> by lazy { arrayListOf<ValueAnimator>() }

    /**
     * When false, SweepGradient gets null positions and spreads the colours evenly around the
     * whole circle instead of over the filled arc.
     */
    private var useColourStops = true

    var controlAnimationDurationTime: Long
        get() = animationDurationTime
        set(value) {
            animationDurationTime = if (value < 100) 100 else value
        }

    var controlBackgroundColour: Int
        get() = backgroundColour
        set(value) {
            backgroundColour = value
            // onDraw reads the colour from the paint, so the paint must change along with the
            // field.
            chartOutlinePaint.color = value

            refresh()
        }

    var controlMaxPercentageColourStrategy: ColourStrategy
        get() = maxPercentageColourStrategy
        set(value) {
            maxPercentageColourStrategy = value
            refresh()
        }

    var controlStartPosition: StartPosition
        get() = startPosition
        set(value) {
            startPosition = value

            refresh()
        }

    var controlStrokeWidth: Int
        get() = strokeWidth
        set(value) {
            strokeWidth = when {
                // Values below 1, including 0 and negatives, become a 1px stroke.
                value < 1 -> 1
                else -> value
            }

            // Both paints use the same width so the arc fully covers the track.
            chartOutlinePaint.strokeWidth = strokeWidth.toFloat()
            chartPaint.strokeWidth = strokeWidth.toFloat()

            refresh()
        }

    init {
        // A defStyleRes of 0 falls back to the component's default style.
        val typedArray = context.obtainStyledAttributes(
            attributeSet,
            R.styleable.DrdCircularPercentageView,
            defStyleAttr,
            if (defStyleRes == 0) DEFAULT_STYLE_RES else defStyleRes
        )

        // Goes through the property setter so the paints update as well; refresh skips the shader
        // here because the view has no size yet.
        controlStrokeWidth = typedArray.getDimensionPixelSize(R.styleable.DrdCircularPercentageView_controlStrokeWidth, strokeWidth)

        val colourArrayResId = typedArray.getResourceId(R.styleable.DrdCircularPercentageView_controlColours, 0)
        if(colourArrayResId != 0) {
            // setColours throws if the resource array holds fewer than two colours.
            setColours(typedArray.resources.getIntArray(colourArrayResId))
        }

        controlBackgroundColour = typedArray.getColor(R.styleable.DrdCircularPercentageView_controlBackgroundColour, backgroundColour)
        // The XML enum value is used as an ordinal, so the order of the enum constants must match
        // the attribute's values.
        controlStartPosition = StartPosition.values()[typedArray.getInt(R.styleable.DrdCircularPercentageView_controlStartPosition, startPosition.ordinal)]

        controlMaxPercentageColourStrategy = ColourStrategy.values()[
                typedArray.getInt(R.styleable.DrdCircularPercentageView_controlMaxPercentageColourStrategy, maxPercentageColourStrategy.ordinal)]

        useColourStops = typedArray.getBoolean(R.styleable.DrdCircularPercentageView_controlUseColourStops, true)

        typedArray.recycle()

        // The layout editor preview shows a 75% ring.
        if(isInEditMode) {
            setPercentage(0.75f)
        }
    }

    // Converts a dp value to whole pixels
    private fun dpToPx(value: Int): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()
    }

    fun setColours(colours: IntArray) {
        // SweepGradient needs at least two colours.
        if(colours.size < 2) {
            throw IllegalArgumentException("$CLASS_NAME requires at least 2 colours")
        }

        // Both arrays are cloned, so later changes to the caller's array have no effect, and
        // setPercentage can write into colours without losing baseColours.
        this.colours = colours.clone()
        baseColours = colours.clone()
        refresh()
    }

    private fun refreshShader() {
        // The gradient centre and the stroke offset both depend on width and height, so at zero
        // size there is nothing to build.
        if (width != 0 && height != 0) {
            // Only build the shader once the view has a size
            applyGradient(chartPaint, colours, animatedPercentage ?: chartPercentage, startPosition, strokeWidth.toFloat())
        }
    }

    private fun updateChartRect(width: Int, height: Int) {
        // The half-stroke inset keeps the stroke inside the bounds. For a 200x100 view with a 10px
        // stroke, the smallest side is 100, so top = 5, left = 5 + 50 = 55, bottom = 95 and right
        // = 145: a centred 90px square.
        val inset = strokeWidth * 0.5f
        val smallestDimension = Math.min(width, height)

        chartRect.apply {
            top = inset + (height - smallestDimension) * .5f
            left = inset + (width - smallestDimension) * .5f

            bottom = height - top
            right = width - left
        }
    }

    private fun refresh() {
        // The shader comes first, then the rect, then the redraw request, so onDraw sees both
        // updated.
        refreshShader()
        updateChartRect(width, height)
        invalidate()
    }

    private fun applyGradient(
        targetPaint: Paint,
        targetColours: IntArray,
        targetPercentage: Float,
        targetPosition: StartPosition,
        targetStrokeWidth: Float
    ) {
        val viewWidth = width
        val viewHeight = height

        val stops = FloatArray(targetColours.size)

        // The stops spread the colours over the filled fraction only. For 3 colours at 0.6 the
        // step is 0.3, giving stops 0, 0.3 and 0.6; the last colour fills the rest of the circle.
        val stopStepSize = targetPercentage / (targetColours.size - 1)
        for (i in stops.indices) {
            stops[i] = stopStepSize * i
        }

        val halfWidth = 0.5f * viewWidth
        val halfHeight = 0.5f * viewHeight

        val shader = SweepGradient(halfWidth, halfHeight, targetColours, if(useColourStops) stops else null)

        val chartDimension = Math.min(viewWidth, viewHeight).toFloat()

        // SweepGradient starts at 3 o'clock like drawArc, so it is turned by the same angle that
        // onDraw uses as the start angle.
        val startPositionOffset = when (targetPosition) {
            StartPosition.TOP_CENTER -> 270f
            StartPosition.RIGHT_CENTER -> 0f
            StartPosition.BOTTOM_CENTER -> 90f
            StartPosition.LEFT_CENTER -> 180f
        }

        val offset = .5f * targetStrokeWidth

        // Turns the gradient back by an angle that grows with the stroke width relative to the
        // radius. For a 10px stroke on a 200px chart: 5 / 100 = 0.05, which gives 4.5°. The
        // gradient then starts a little before the arc, where the round cap sticks out.
        val offsetPercentage = (offset / (.5f * chartDimension))

        val offsetDegrees = offsetPercentage * 90

        val m = Matrix()
        m.preRotate(startPositionOffset - offsetDegrees, halfWidth, halfHeight)

        shader.setLocalMatrix(m)
        targetPaint.shader = shader
    }

    fun setPercentage(percentage: Float) {
        // If we are currently animating, cancel it. Whatever was sent here
        // takes precedence
        animator?.cancel()
        // Clearing these makes later shader builds and draws use chartPercentage.
        animator = null
        animatedPercentage = null

        mode = AnimationMode.FIXED

        for (animator in colourAnimators) {
            animator.cancel()
        }
        colourAnimators.clear()

        // Update the colours from the base colours
        if (maxPercentageColourStrategy != ColourStrategy.NONE) {
            colours.forEachIndexed { index, colour ->
                val updatedColour =
                    if(percentage == 1f) {
                        when (maxPercentageColourStrategy) {
                            ColourStrategy.START_COLOUR -> baseColours.first()
                            ColourStrategy.END_COLOUR -> baseColours.last()

                            else -> throw IllegalStateException("Unreachable condition")
                        }
                    } else {
                        baseColours[index]
                    }

                colours[index] = updatedColour
            }
        }


        chartPercentage = when {
            percentage < 0 -> 0f
            percentage > 1f -> 1f
            else -> percentage
        }

        // Rebuilds the shader, because the stops depend on the new percentage.
        refresh()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // These angles must match applyGradient so the gradient lines up with the arc.
        val startAngle = when (startPosition) {
            StartPosition.TOP_CENTER -> 270f
            StartPosition.RIGHT_CENTER -> 0f
            StartPosition.BOTTOM_CENTER -> 90f
            StartPosition.LEFT_CENTER -> 180f
        }

        // For example, 0.25 gives a 90° sweep clockwise from the start angle.
        val sweepAngle = 360f * when(mode) {
            AnimationMode.FIXED -> chartPercentage
            AnimationMode.ANIMATING -> animatedPercentage ?: chartPercentage
        }

        // The full track is drawn first so the coloured arc paints over it.
        canvas.drawArc(chartRect, 0f, 360f, false, chartOutlinePaint)
        canvas.drawArc(chartRect, startAngle, sweepAngle, false, chartPaint)
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)
        // The shader centre and the chart rect both depend on the new size.
        refresh()
    }

    private enum class AnimationMode {
        FIXED,
        ANIMATING
    }

    /**
     * Ordinals are read from XML, so the order of these constants matters.
     */
    enum class StartPosition {
        TOP_CENTER,
        RIGHT_CENTER,
        BOTTOM_CENTER,
        LEFT_CENTER
    }

    /**
     * Chooses which base colour fills the whole ring at 100%; with NONE the colours are never
     * changed.
     */
    enum class ColourStrategy {
        NONE,
        START_COLOUR,
        END_COLOUR
    }
}
