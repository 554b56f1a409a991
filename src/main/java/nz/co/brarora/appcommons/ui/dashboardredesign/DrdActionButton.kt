/*
 * A button built on ConstraintLayout. It inflates a layout that holds a label, a loader, an icon
 * and a container, then reads its styled attributes and passes each one through a setter. Each
 * setter stores the value, updates a paint or layout params, and usually calls relayout() to
 * rebuild the constraints and the rounded button path. onMeasure sizes the button from the label
 * text, its margins and the icon. onDraw paints a glow and an optional outline around that path.
 * Setting loading runs paired animators on the loader and on the icon or label, and taps are
 * forwarded to one EventListener.
 */
package nz.co.brarora.appcommons.ui.dashboardredesign

import android.animation.AnimatorInflater
import android.animation.AnimatorSet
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
import android.graphics.drawable.shapes.RoundRectShape
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.core.content.ContextCompat
import app.ui.util.getViewDisplayMetrics
import app.ui.util.loadImage
import app.ui.util.viewDpToPxInt
import app.ui.util.viewSpToPx
import kotlin.math.ceil
import sh.R.animator as ResAnimator
import sh.R.id as ResId
import sh.R.style as ResStyle
import sh.R.layout as ResLayout
import sh.R.styleable as ResStyleable
/**
 * attributeSet and defStyleAttr are kept as properties because applyStyleAttributes reads them
 * again after construction, whenever it is called.
 */
class DrdActionButton(
    context: Context,
    val attributeSet: AttributeSet? = null,
    val defStyleAttr: Int = 0,
    val defStyleRes: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr), View.OnClickListener {

    companion object {

        private val TAG = DrdActionButton::class.simpleName.toString()

        /**
         * Used by applyStyleAttributes whenever the style resource passed to it is 0.
         */
        private val DEFAULT_STYLE_RES = ResStyle.default_action_button
    }

    /**
     * Listed clockwise from the top right, the same order in which buildButtonPath visits the
     * corners. Each value chooses which edges of the source rectangle bound the arc's square.
     */
    private enum class Corner {

        TOP_RIGHT,
        BOTTOM_RIGHT,
        BOTTOM_LEFT,
        TOP_LEFT
    }

    /**
     * onClick calls it with this button. Only one listener is held, and setEventListener replaces
     * it.
     */
    interface EventListener {

        fun onActionClick(view: DrdActionButton)
    }

    // mechanical fields
    /**
     * The background colour of the control.
     */
    var controlBackgroundColour = 0

        set(value) {
            // The background drawable is rebuilt with the new colour. The path uses the current
            // measured size, which is 0 before the first measure.
            field = value
            applyBackground(this)
            buildButtonPath(buttonPath, buttonRect, 0f)
        }

    /**
     * The colour of the the outline.
     */
    var controlOutlineColour = 0

        set(value) {
            field = value
            // The first write here creates outlinePaint lazily, so that paint starts with this
            // colour.
            outlinePaint.color = value
            relayout()
        }

    /**
     * The label to be displayed in the control.
     */
    var controlLabel = ""

        /**
         * Renamed so the generated setter does not clash on the JVM with the explicit
         * setControlLabel(String) below.
         */
        @JvmName("assignControlLabel")
        set(value) {
            field = value

            labelView.text = value
            // The label width is only computed in onMeasure. relayout() calls requestLayout on the
            // container, which travels up the hierarchy, so this button is measured again for the
            // new text.
            relayout()
        }

    /**
     * Whether the view is currently in a loading state.
     */
    var loading = false

        @JvmName("assignLoading")
        set(value) {
            field = value

            // A view that is not clickable does not turn taps into clicks, so the listener gets no
            // taps while loading.
            isClickable = !value

            // The animators start on every assignment, even when the value has not changed.
            updateLoadingState()
        }

    /** Sets [controlLabel]. */
    fun setControlLabel(label: String) {
        controlLabel = label
    }

    /** Sets [loading]. */
    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    // style attributes
    private var glowColour: Int = 0

    private var loaderColour: Int = 0

    private var rippleColour: Int = 0

    /**
     * Defaults in pixels, which the style can override. In onMeasure, buttonSize is the minimum
     * height unless the measure spec is smaller.
     */
    private var buttonSize = viewDpToPxInt(60)

    private var glowSize = viewDpToPxInt(24)

    private var iconSize = 0

    private var labelSize = viewSpToPx(16f)

    private var loaderSize = viewDpToPxInt(28)

    /**
     * null means no outline is drawn. setOutlineSize turns the attribute's -1 default into null.
     */
    private var outlineSize: Int? = null

    private var labelHorizontalMargin = viewDpToPxInt(30)

    private var horizontalMarginBetweenIconAndLabel = viewDpToPxInt(10)

    private var labelVerticalMargin = viewDpToPxInt(18)

    /**
     * Shared by the background, the ripple mask and every path built by buildButtonPath.
     */
    private var cornerRadius = 0

    private var iconResId = 0

    // cached views
    private val labelView: TextView

    private val loaderView: ProgressBar

    private val iconView: AppCompatImageView

    // the container view covers the whole button
    private val containerView: View

    // cached values
    private val glowRect by lazy {
        RectF()
    }

    /**
     * The button bounds in its own coordinates, (0, 0, width, height), refreshed by updateRects.
     * The fallback glow layers are grown from it.
     */
    private val buttonRect by lazy {
        RectF()
    }

    /**
     * The rounded outline shared by the glow clip, the glow fill and the outline stroke.
     */
    private val buttonPath by lazy {
        Path()
    }

    /**
     * The red is a placeholder that setGlowColor overwrites. The first access comes from
     * setGlowColor, before setGlowSize has run, so setGlowSize later swaps in a new mask filter.
     * OUTER blur draws only outside the shape, and the radius must be positive, hence 0.01 when
     * there is no glow.
     */
    private val glowPaint by lazy {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        paint.color = Color.RED
        paint.style = Paint.Style.FILL

        val blurRadius = if (glowSize > 0f) glowSize.toFloat() else 0.01f
        val blurMaskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.OUTER)

        paint.maskFilter = blurMaskFilter

        paint
    }

    /**
     * Paint for the fallback glow on API levels up to O: a 1 dp stroke. onDraw sets its alpha for
     * each layer, and setGlowColor sets its colour.
     */
    private val fadingOutlinePaint by lazy {
        val paint = Paint()

        paint.color = Color.BLUE
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = viewDpToPxInt(1).toFloat()

        paint
    }

    /**
     * Lazy, so the colour and width are taken at first access. During styling that happens in the
     * controlOutlineColour setter, while outlineSize is still null, so the width stays 0 until
     * setOutlineSize gives a real size.
     */
    private val outlinePaint by lazy {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        paint.color = controlOutlineColour
        paint.isAntiAlias = true
        paint.strokeWidth = outlineSize?.toFloat() ?: 0f
        paint.style = Paint.Style.STROKE

        paint
    }

    /**
     * Scratch rectangle and path that every fallback glow layer in onDraw reuses, so drawing
     * allocates nothing.
     */
    private val computeRect by lazy {
        RectF()
    }

    private val computePath by lazy {
        Path()
    }

    /**
     * The target is fixed at first use: the label when iconResId is 0, otherwise the icon.
     * setIconDrawable and setIconUrl later retarget both view animators to the icon.
     */
    private val viewTargetLoadingToNotLoadingAnimator by lazy {
        (AnimatorInflater.loadAnimator(context, ResAnimator.view_target_loading_to_not_loading) as AnimatorSet)
            .also { it.setTarget(if (iconResId == 0) labelView else iconView) }
    }

    private val viewTargetNotLoadingToLoadingAnimator by lazy {
        (AnimatorInflater.loadAnimator(context, ResAnimator.view_target_not_loading_to_loading) as AnimatorSet)
            .also { it.setTarget(if (iconResId == 0) labelView else iconView) }
    }

    private val loaderLoadingToNotLoadingAnimator by lazy {
        (AnimatorInflater.loadAnimator(context, ResAnimator.loader_loading_to_not_loading) as AnimatorSet)
            .also { it.setTarget(loaderView) }
    }

    private val loaderNotLoadingToLoadingAnimator by lazy {
        (AnimatorInflater.loadAnimator(context, ResAnimator.loader_not_loading_to_loading) as AnimatorSet)
            .also { it.setTarget(loaderView) }
    }

    /**
     * The child views must be found before applyStyleAttributes, because almost every setter it
     * calls touches them.
     */
    init {
        // inflate the layout
        View.inflate(context, ResLayout.drd_action_button, this)

        labelView = findViewById(ResId.label)

        loaderView = findViewById(ResId.loader)

        iconView = findViewById(ResId.icon)

        containerView = findViewById(ResId.container)

        applyStyleAttributes(defStyleRes)
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    /**
     * The order of these calls matters. setIconSize runs before setIconResId, so the loader can be
     * sized to the icon. setLoaderSize only takes effect through the later setIconResId call.
     * setGlowColor creates glowPaint before setGlowSize replaces its blur.
     */
    fun applyStyleAttributes(defStyleRes: Int) {
        val typedArray = context.obtainStyledAttributes(
            attributeSet,
            ResStyleable.DrdActionButton,
            defStyleAttr,
            if (defStyleRes == 0) DEFAULT_STYLE_RES else defStyleRes
        )

        // Each read falls back to the current field value, so a missing attribute keeps the code
        // default.
        controlBackgroundColour =
            typedArray.getColor(ResStyleable.DrdActionButton_controlBackgroundColour, controlBackgroundColour)
        controlOutlineColour =
            typedArray.getColor(ResStyleable.DrdActionButton_controlOutlineColour, controlOutlineColour)
        setGlowColor(typedArray.getColor(ResStyleable.DrdActionButton_glowColor, glowColour))
        setLoaderColor(typedArray.getColor(ResStyleable.DrdActionButton_loaderColor, loaderColour))
        setRippleColour(typedArray.getColor(ResStyleable.DrdActionButton_rippleColour, rippleColour))
        setButtonSize(typedArray.getDimensionPixelSize(ResStyleable.DrdActionButton_buttonSize, buttonSize))
        setGlowSize(typedArray.getDimensionPixelSize(ResStyleable.DrdActionButton_glowSize, glowSize))
        setIconSize(typedArray.getDimensionPixelSize(ResStyleable.DrdActionButton_iconSize, iconSize))
        setLabelSize(
            typedArray.getDimensionPixelSize(ResStyleable.DrdActionButton_labelSize, labelSize.toInt()).toFloat()
        )
        setLoaderSize(typedArray.getDimensionPixelSize(ResStyleable.DrdActionButton_loaderSize, loaderSize))
        // -1 marks an absent attribute, and setOutlineSize maps it to "no outline".
        setOutlineSize(typedArray.getDimensionPixelSize(ResStyleable.DrdActionButton_outlineSize, -1))
        setLabelHorizontalMargin(
            typedArray.getDimensionPixelSize(
                ResStyleable.DrdActionButton_labelHorizontalMargin,
                labelHorizontalMargin
            )
        )
        setHorizontalMarginBetweenIconAndLabel(
            typedArray.getDimensionPixelSize(
                ResStyleable.DrdActionButton_horizontalMarginBetweenIconAndLabel,
                horizontalMarginBetweenIconAndLabel
            )
        )
        setLabelVerticalMargin(
            typedArray.getDimensionPixelSize(ResStyleable.DrdActionButton_labelVerticalMargin, labelVerticalMargin)
        )
        setCornerRadius(typedArray.getDimensionPixelSize(ResStyleable.DrdActionButton_cornerRadius, cornerRadius))
        // A missing label becomes an empty string.
        controlLabel = typedArray.getString(ResStyleable.DrdActionButton_label) ?: ""

        setIconResId(
            typedArray.getResourceId(ResStyleable.DrdActionButton_icon, iconResId)
        )

        isEnabled = typedArray.getBoolean(ResStyleable.DrdActionButton_enabled, true)

        // labelColor may be a colour state list resource or a plain colour, and the state list
        // wins. A plain value of 0 leaves the layout's own text colour, so a fully transparent
        // literal counts as unset.
        val labelColorStateList = typedArray.getResourceId(ResStyleable.DrdActionButton_labelColor, 0)
            .let { if (it != 0) ContextCompat.getColorStateList(context, it) else null }
        val labelColor = typedArray.getColor(ResStyleable.DrdActionButton_labelColor, 0)
        if (labelColorStateList != null) {
            labelView.setTextColor(labelColorStateList)
        } else if (labelColor != 0) {
            labelView.setTextColor(labelColor)
        }

        val labelStateListAnimator =
            typedArray.getResourceId(ResStyleable.DrdActionButton_labelStateListAnimator, 0)
        if (labelStateListAnimator != 0) {
            labelView.stateListAnimator =
                AnimatorInflater.loadStateListAnimator(context, labelStateListAnimator)
        }

        val stateListAnimator =
            typedArray.getResourceId(ResStyleable.DrdActionButton_stateListAnimator, 0)
        if (stateListAnimator != 0) {
            this.stateListAnimator =
                AnimatorInflater.loadStateListAnimator(context, stateListAnimator)
        }

        val iconStateListAnimator =
            typedArray.getResourceId(ResStyleable.DrdActionButton_iconStateListAnimator, 0)
        if (iconStateListAnimator != 0) {
            iconView.stateListAnimator =
                AnimatorInflater.loadStateListAnimator(context, iconStateListAnimator)
        }

        // Recycled only after every attribute has been read. No reads may follow this line.
        typedArray.recycle()

        // A ViewGroup skips onDraw by default. Without this line neither the glow nor the outline
        // would be painted.
        setWillNotDraw(false)
        setOnClickListener(this)
        setClickable(true)

        // Gives the layout preview some text to measure when no label is set.
        if (isInEditMode && controlLabel.isEmpty()) {
            controlLabel = "Action Button"
        }
    }

    /**
     * Builds a new drawable each call, because the shape captures cornerRadius when it is created.
     */
    private fun applyBackground(view: View) {
        val shapeDrawable = ShapeDrawable(roundRectShape)

        shapeDrawable.paint.color = controlBackgroundColour

        view.background = shapeDrawable
    }

    private fun applyRipple(view: View) {
        // The white shape is passed as the mask, so the ripple stays inside the rounded rectangle.
        // Only the mask's opacity matters.
        val shapeDrawable = ShapeDrawable(roundRectShape)

        shapeDrawable.paint.color = Color.WHITE

        val rippleDrawable = RippleDrawable(
            ColorStateList.valueOf(rippleColour),
            null,
            shapeDrawable
        )

        view.foreground = rippleDrawable
    }

    /**
     * A new shape on every read. The eight values are the x and y radii of the four corners, all
     * set to cornerRadius.
     */
    private val roundRectShape: RoundRectShape
        get() {
            return RoundRectShape(FloatArray(8).also {
                it.fill(cornerRadius.toFloat())
            }, null, null)
        }

    /**
     * The lines use the measured size pushed out by margin, while the arcs come from sourceRect.
     * They only meet when sourceRect equals the button bounds grown by margin. For example, width
     * 200, height 60, radius 12 and margin 0 give: start (100,0), line to (188,0), arc in
     * (176,0,200,24), down to (200,48), and so on round to (100,0).
     */
    private fun buildButtonPath(path: Path, sourceRect: RectF, margin: Float) {
        val halfWidth = measuredWidth.toFloat() * 0.5f
        val height = measuredHeight.toFloat()
        val width = measuredWidth.toFloat()
        val cornerRadius = cornerRadius.toFloat()

        path.also {
            it.reset()

            // Starts at the middle of the top edge, so the final lineTo closes the outline there.
            it.moveTo(halfWidth, -margin)

            it.lineTo(width + margin - cornerRadius, -margin)

            // arcTo without forceMoveTo joins each arc to the previous line. The angles are
            // clockwise from the positive x axis, so 270 is the top.
            it.arcTo(computeCornerRect(sourceRect, Corner.TOP_RIGHT, cornerRadius), 270f, 90f)

            it.lineTo(width + margin, height + margin - cornerRadius)

            it.arcTo(computeCornerRect(sourceRect, Corner.BOTTOM_RIGHT, cornerRadius), 0f, 90f)

            it.lineTo(-margin + cornerRadius, height + margin)

            it.arcTo(computeCornerRect(sourceRect, Corner.BOTTOM_LEFT, cornerRadius), 90f, 90f)

            it.lineTo(-margin, cornerRadius + -margin)

            it.arcTo(computeCornerRect(sourceRect, Corner.TOP_LEFT, cornerRadius), 180f, 90f)

            it.lineTo(halfWidth, -margin)
        }
    }

    // bounding square of the corner arc inside the source rectangle
    private fun computeCornerRect(sourceRect: RectF, corner: Corner, radius: Float): RectF {
        // Each square has sides of 2 * radius and sits in the given corner of sourceRect. A radius
        // above half the width or height makes opposite squares overlap.
        return RectF().also {
            when (corner) {
                Corner.TOP_RIGHT -> {
                    it.left = sourceRect.right - (2f * radius)
                    it.top = sourceRect.top
                    it.right = sourceRect.right
                    it.bottom = sourceRect.top + (2f * radius)
                }

                Corner.BOTTOM_RIGHT -> {
                    it.left = sourceRect.right - (2f * radius)
                    it.top = sourceRect.bottom - (2f * radius)
                    it.right = sourceRect.right
                    it.bottom = sourceRect.bottom
                }

                Corner.BOTTOM_LEFT -> {
                    it.left = sourceRect.left
                    it.top = sourceRect.bottom - (2f * radius)
                    it.right = sourceRect.left + (2f * radius)
                    it.bottom = sourceRect.bottom
                }

                Corner.TOP_LEFT -> {
                    it.left = sourceRect.left
                    it.top = sourceRect.top
                    it.right = sourceRect.left + 2f * radius
                    it.bottom = sourceRect.top + 2f * radius
                }
            }
        }
    }

    private fun updateRects(width: Int, height: Int) {
        // The glow rectangle is the button bounds grown by glowSize on every side.
        glowRect.also {
            it.left = -glowSize.toFloat()
            it.top = -glowSize.toFloat()
            it.right = width.toFloat() + glowSize
            it.bottom = height.toFloat() + glowSize
        }

        buttonRect.also {
            it.left = 0f
            it.top = 0f
            it.right = width.toFloat()
            it.bottom = height.toFloat()
        }
    }

    private fun relayout() {
        // The rectangles are refreshed before the path, because the path's arcs are taken from
        // buttonRect.
        updateRects(width, height)

        applyConstraints()
        buildButtonPath(buttonPath, buttonRect, 0f)
        containerView.requestLayout()
        invalidate()
    }

    private fun applyConstraints() {
        // ensure we have an id set

        if (id == View.NO_ID) {
            id = View.generateViewId()
        }

        val thisId = id

        // position the container view

        ConstraintSet().also {
            // clone copies the current constraints of every child, so applyTo keeps the ones not
            // cleared here.
            it.clone(this)

            it.clear(containerView.id, TOP)
            it.clear(containerView.id, BOTTOM)
            it.clear(containerView.id, START)
            it.clear(containerView.id, END)

            it.connect(containerView.id, TOP, thisId, TOP)
            it.connect(containerView.id, BOTTOM, thisId, BOTTOM)
            it.connect(containerView.id, START, thisId, START)
            it.connect(containerView.id, END, thisId, END)

            it.applyTo(this)
        }

        // Posted so it runs after the current layout pass, when measuredWidth and measuredHeight
        // hold this pass's size.
        containerView.post {
            val layoutParams = containerView.layoutParams

            layoutParams.width = measuredWidth
            layoutParams.height = measuredHeight

            containerView.layoutParams = layoutParams
        }

        // position the loader view

        ConstraintSet().also {
            it.clone(this)

            it.clear(loaderView.id, START)
            it.clear(loaderView.id, END)

            // The loader is centred horizontally over the icon when an icon with a size is set,
            // otherwise over the whole button.
            if (iconSize > 0 && iconResId != 0) {
                it.connect(loaderView.id, START, iconView.id, START)
                it.connect(loaderView.id, END, iconView.id, END)
            } else {
                it.connect(loaderView.id, START, thisId, START)
                it.connect(loaderView.id, END, thisId, END)
            }

            it.applyTo(this)
        }
    }

    /**
     * Apply the corresponding animators for the current state (loading/not-loading).
     */
    private fun updateLoadingState() {
        // loading chooses which pair runs: the view animator on the icon or label, plus the loader
        // animator.
        if (loading) {
            viewTargetNotLoadingToLoadingAnimator.start()
            loaderNotLoadingToLoadingAnimator.start()
        } else {
            viewTargetLoadingToNotLoadingAnimator.start()
            loaderLoadingToNotLoadingAnimator.start()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // The glow is drawn outside this view's bounds, so the direct parent must not clip it.
        // Only that one ancestor is changed.
        if (glowSize > 0f) {
            (parent as ViewGroup).clipChildren = false
        }
    }

    override fun onClick(view: View) {
        // With no listener registered, a click does nothing.
        listener?.onActionClick(this)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // glow layers
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            canvas.save()
            // Clipping out the button shape keeps the glow fill off the button face, so only the
            // halo outside shows.
            canvas.clipOutPath(buttonPath)
            canvas.drawPath(buttonPath, glowPaint)
            canvas.restore()
        } else {
            // for versions of android up to O we have limited API concerning blur filters
            // thus we will fall back to drawing fading rounded outlines
            val maxDepth = (glowSize / getViewDisplayMetrics().density * 0.6f).toInt()

            for (layerIndex in 1..maxDepth) {
                // compute opacity
                val opacity = 1f - (layerIndex / maxDepth.toFloat())
                val alpha = (0x33 * opacity).toInt()

                fadingOutlinePaint.alpha = alpha

                // compute the shape of this layer
                computeRect.also {
                    it.left = buttonRect.left
                    it.top = buttonRect.top
                    it.right = buttonRect.right
                    it.bottom = buttonRect.bottom
                    // A negative inset grows the rectangle by layerIndex dp. That matches the
                    // margin passed to buildButtonPath, so the lines and arcs of each layer meet.
                    it.inset(viewDpToPxInt(-layerIndex).toFloat(), viewDpToPxInt(-layerIndex).toFloat())
                }

                buildButtonPath(

                    computePath,

                    computeRect,

                    viewDpToPxInt(layerIndex).toFloat()
                )

                // emit this layer
                canvas.drawPath(computePath, fadingOutlinePaint)
            }
        }

        // No outline is drawn when outlineSize is null, that is, when the attribute was absent.
        if (outlineSize != null) {
            canvas.drawPath(buttonPath, outlinePaint)
        }
    }

    override fun onMeasure(widthMeasureSpecification: Int, heightMeasureSpecification: Int) {
        // super measures the children. The size it records is then replaced below.
        super.onMeasure(widthMeasureSpecification, heightMeasureSpecification)

        // For example, text 80.3 px wide rounds up to 81, plus 2 * 60 margin, gives 201. An icon
        // of 48 px with a 20 px gap adds 68, giving 269.
        var widthMeasure =
            ceil(labelView.paint.measureText(controlLabel).toDouble()).toFloat().toInt() + (2 * labelHorizontalMargin)

        if (iconSize > 0 && iconResId != 0) {
            widthMeasure += iconSize + horizontalMarginBetweenIconAndLabel
        }

        // For example, font height 42.2 rounds up to 43, plus 2 * 36 margin, gives 115, so a
        // buttonSize of 120 wins.
        var heightMeasure = maxOf(
            ceil(
                ((labelView.paint.fontMetrics.descent -
                    labelView.paint.fontMetrics.ascent).toDouble())
            ).toFloat().toInt() + (2 * labelVerticalMargin),
            buttonSize
        )

        val widthMode = MeasureSpec.getMode(widthMeasureSpecification)

        val widthSize = MeasureSpec.getSize(widthMeasureSpecification)

        val heightMode = MeasureSpec.getMode(heightMeasureSpecification)

        val heightSize = MeasureSpec.getSize(heightMeasureSpecification)

        // UNSPECIFIED keeps the content size, AT_MOST caps it, and EXACTLY replaces it.
        when (widthMode) {
            MeasureSpec.AT_MOST -> {
                widthMeasure = minOf(widthMeasure, widthSize)
            }

            MeasureSpec.EXACTLY -> {
                widthMeasure = widthSize
            }
        }

        when (heightMode) {
            MeasureSpec.AT_MOST -> {
                heightMeasure = minOf(heightMeasure, heightSize)
            }

            MeasureSpec.EXACTLY -> {
                heightMeasure = heightSize
            }
        }

        setMeasuredDimension(widthMeasure, heightMeasure)
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)

        // Layout sizes are only final here, so the rectangles, constraints and path are rebuilt
        // for them.
        relayout()
    }

    /**
     * Register a listener with the view.
     */
    fun setEventListener(listener: EventListener?) {
        this.listener = listener
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        // Passed on so that the label's and icon's colour state lists and state list animators can
        // respond to enabled.
        labelView.isEnabled = enabled
        iconView.isEnabled = enabled
    }

    private fun setButtonSize(value: Int) {
        buttonSize = value

        // buttonSize is only read in onMeasure. relayout's requestLayout gets the new minimum
        // height applied.
        buildButtonPath(buttonPath, buttonRect, 0f)
        relayout()
    }

    private fun setCornerRadius(value: Int) {
        cornerRadius = value

        // The background and the ripple mask both capture the radius when they are built, so both
        // are rebuilt.
        applyBackground(this)
        applyRipple(containerView)

        buildButtonPath(buttonPath, buttonRect, 0f)
    }

    private fun setGlowColor(value: Int) {
        glowColour = value

        glowPaint.color = value
        // Both glow paths share this colour, so it is set on the blur paint and on the fallback
        // paint.
        fadingOutlinePaint.color = value

        relayout()
    }

    private fun setGlowSize(value: Int) {
        glowSize = value

        // Same positive-radius rule as the lazy glowPaint.
        val blurRadius = if (glowSize > 0f) glowSize.toFloat() else 0.01f
        val blurMaskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.OUTER)

        glowPaint.maskFilter = blurMaskFilter

        relayout()
    }

    fun setIconDrawable(resId: Int) {
        // Retargets both view animators to the icon even if the label was their first target.
        setIconResId(resId)

        viewTargetNotLoadingToLoadingAnimator.setTarget(iconView)
        viewTargetLoadingToNotLoadingAnimator.setTarget(iconView)

        relayout()
    }

    private fun setHorizontalMarginBetweenIconAndLabel(value: Int) {
        horizontalMarginBetweenIconAndLabel = value

        // The margin is changed in place. This setter neither reassigns the params nor calls
        // relayout, though onMeasure reads the field.
        val layoutParams = iconView.layoutParams as ConstraintLayout.LayoutParams

        layoutParams.leftMargin = value
    }

    private fun setIconResId(value: Int) {
        iconResId = value

        // The loader takes the icon's size when a sized icon is set, otherwise loaderSize. This is
        // the only place in this class where loaderSize reaches the loader view.
        if (iconSize > 0 && value != 0) {
            loaderView.layoutParams = loaderView.layoutParams.also {
                it.width = iconSize
                it.height = iconSize
            }
        } else {
            loaderView.layoutParams = loaderView.layoutParams.also {
                it.width = loaderSize
                it.height = loaderSize
            }
        }

        // A resource id of 0 leaves the icon's visibility as it was.
        if (iconResId != 0) {
            iconView.setImageResource(value)
            iconView.visibility = View.VISIBLE
        }

        relayout()
    }

    fun setIconUrl(iconUrl: String) {
        // iconResId is left unchanged. onMeasure and the loader placement therefore count an icon
        // only if a resource id was also set.
        iconView.loadImage(iconUrl, false, false)

        viewTargetNotLoadingToLoadingAnimator.setTarget(iconView)
        viewTargetLoadingToNotLoadingAnimator.setTarget(iconView)

        relayout()
    }

    private fun setIconSize(value: Int) {
        iconSize = value

        // The icon view is kept square at this size.
        iconView.layoutParams = iconView.layoutParams.also {
            it.width = value
            it.height = value
        }

        relayout()
    }

    private fun setLabelHorizontalMargin(value: Int) {
        labelHorizontalMargin = value

        relayout()
    }

    private fun setLabelSize(value: Float) {
        labelSize = value

        // Pixels, because the style value is read with getDimensionPixelSize.
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, value)

        relayout()
    }

    private fun setLabelVerticalMargin(value: Int) {
        labelVerticalMargin = value

        relayout()
    }

    private fun setLoaderColor(value: Int) {
        loaderColour = value

        loaderView.indeterminateTintList = ColorStateList.valueOf(value)

        relayout()
    }

    private fun setLoaderSize(value: Int) {
        // Only stored. The loader view is resized by a later setIconResId call.
        loaderSize = value

        relayout()
    }

    private fun setOutlineSize(value: Int?) {
        // -1, the attribute's absent marker, becomes null, which turns the outline off.
        outlineSize = value.let {
            if (it == -1) null else it
        }

        // The stroke width only changes for a real size. With null it keeps its old width, but
        // onDraw skips the outline.
        if (value != null && value != -1) {
            outlinePaint.strokeWidth = value.toFloat()
        }

        relayout()
    }

    private fun setRippleColour(value: Int) {
        rippleColour = value

        // The ripple drawable captures its colour, so it is rebuilt.
        applyRipple(containerView)
    }

    /**
     * Set only by setEventListener and read by onClick.
     */
    private var listener: EventListener? = null
}
