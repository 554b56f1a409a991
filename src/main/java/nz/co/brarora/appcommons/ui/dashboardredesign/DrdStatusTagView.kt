/*
 * Draws a filled rounded-rectangle status tag with a centred single-line label. XML attributes and
 * the public tag colour, style and label properties configure it. The constructor reads the
 * styleable attributes through the property setters. Each styling setter pushes its value into the
 * Paint objects and calls refreshBounds, which recomputes the drawing rectangle from the current
 * size and redraws. onMeasure sizes the view to its text plus padding, onSizeChanged then
 * refreshes the bounds, and onDraw uses them. When animationWrapperList holds entries, measuring
 * and drawing switch from the single tag to one clipped segment per entry.
 */
package nz.co.brarora.appcommons.ui.dashboardredesign

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import androidx.annotation.StyleRes
import androidx.core.content.res.ResourcesCompat
import app.ui.util.viewSpToPx
import kotlin.math.ceil
import kotlin.math.min
import sh.R.style as ResStyle
import sh.R.styleable as ResStyleable
import app.ui.support.fontHeight

class DrdStatusTagView(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(context, attributeSet, defStyleAttr, defStyleRes) {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    enum class TagStyle {
        DARK,
        LIGHT
    }

    /**
     * Light text colour, used by labelLightPaint for labels on DARK tags; the initializer writes
     * the field directly, so the setter only runs when init reads the attributes.
     */
    private var labelLightColor = Color.WHITE
        set(value) {
            field = value
            labelLightPaint.color = value
            refreshBounds()
        }

    /**
     * Created on first use and reads labelTypeface at that moment, so the first setter that
     * touches it picks up the typeface current then.
     */
    private val labelLightPaint by lazy {
        Paint().apply {
            color = Color.WHITE
            style = Paint.Style.FILL
            typeface = labelTypeface
            textSize = this@DrdStatusTagView.viewSpToPx(14f)
            textAlign = Paint.Align.CENTER
            letterSpacing = -0.02f
        }
    }

    private var labelDarkColor = Color.BLACK
        set(value) {
            field = value
            labelDarkPaint.color = value
            refreshBounds()
        }

    private val labelDarkPaint by lazy {
        Paint().apply {
            color = Color.BLACK
            style = Paint.Style.FILL
            typeface = labelTypeface
            textSize = this@DrdStatusTagView.viewSpToPx(14f)
            textAlign = Paint.Align.CENTER
            letterSpacing = -0.02f
        }
    }

    /**
     * Both label paints always get the same typeface and size, so text bounds measured with
     * labelLightPaint in onDraw and onMeasure also hold for labelDarkPaint.
     */
    private var labelTypeface: Typeface = BOLD_TYPEFACE
        set(value) {
            field = value
            labelLightPaint.typeface = value
            labelDarkPaint.typeface = value
            refreshBounds()
        }

    private var labelSize = viewSpToPx(14f)
        set(value) {
            field = value
            labelLightPaint.textSize = value
            labelDarkPaint.textSize = value
            refreshBounds()
        }

    private val tagBackgroundPaint by lazy {
        Paint().apply {
            color = Color.BLACK
            style = Paint.Style.FILL
        }
    }

    private val animatedPaint by lazy {
        Paint().apply {
            color = Color.BLACK
            style = Paint.Style.FILL
        }
    }

    var controlTagColor = Color.BLACK
        set(value) {
            field = value
            tagBackgroundPaint.color = controlTagColor
            refreshBounds()
        }

    /**
     * DARK draws the label with labelLightPaint and LIGHT with labelDarkPaint; changing it only
     * redraws, since the measured width depends on the text and not the style.
     */
    var controlTagStyle = DEFAULT_TAG_STYLE
        set(value) {
            field = value
            refreshBounds()
        }

    /**
     * Corner radius in pixels, used for both the x and y radii; 0 gives square corners.
     */
    private var cornerRadius = 0
        set(value) {
            field = value
            refreshBounds()
        }

    var controlLabel: String = ""
        set(value) {
            field = value
            // The label text sets the preferred width in onMeasure, so a new label needs a
            // re-measure as well as a redraw.
            requestLayout()
            invalidate()
        }

    private val textBoundsRect by lazy { Rect() }
    private val boundsRect by lazy { RectF() }
    private val labelPoint by lazy { PointF() }

    /**
     * One tag segment: rect is where it is drawn and clipped, and label, tagColor and tagStyle
     * play the same roles as controlLabel, controlTagColor and controlTagStyle do for the single
     * tag.
     */
    private data class AnimationWrapper(
        val rect: RectF,
        val label: String,
        val tagColor: Int,
        val tagStyle: TagStyle,
        val tagFinalWidth: Int,
        var startOffset: Float,
        var isHeadMoving: Boolean,
        var isTailMoving: Boolean
    )

    // When not empty, each entry is drawn as its own tag segment instead of the single tag.
    private val animationWrapperList by lazy { ArrayList<AnimationWrapper>() }

    init {
        context.obtainStyledAttributes(
            attributeSet,
            ResStyleable.DrdStatusTagView,
            defStyleAttr,
            if (defStyleRes == 0) DEFAULT_STYLE_RES else defStyleRes
        ).apply {
            val fontFamily = getResourceId(ResStyleable.DrdStatusTagView_drdStatusTagFontFamily, 0)
            // Font resources are not loaded in the layout editor, and a font that cannot be loaded
            // falls back to the bold sans-serif face.
            if (fontFamily != 0 && !isInEditMode) {
                labelTypeface = ResourcesCompat.getFont(context, fontFamily) ?: BOLD_TYPEFACE
            }

            // getDimensionPixelSize rounds to whole pixels, and the 14sp default is truncated to
            // Int before being used as the fallback.
            labelSize = this@apply.getDimensionPixelSize(
                ResStyleable.DrdStatusTagView_drdStatusTagTextSize,
                labelSize.toInt()
            ).toFloat()

            cornerRadius = this@apply.getDimensionPixelSize(
                ResStyleable.DrdStatusTagView_drdStatusTagCornerRadius,
                cornerRadius
            )

            labelLightColor = this@apply.getColor(
                ResStyleable.DrdStatusTagView_drdStatusTagLightTextColorResource,
                labelLightColor
            )

            labelDarkColor = this@apply.getColor(
                ResStyleable.DrdStatusTagView_drdStatusTagDarkTextColorResource,
                labelDarkColor
            )

            controlLabel = this@apply.getString(
                ResStyleable.DrdStatusTagView_drdStatusTagTileLabel
            ) ?: ""

            controlTagColor = this@apply.getColor(
                ResStyleable.DrdStatusTagView_drdStatusTagColorResource,
                controlTagColor
            )

            // The stored int indexes TagStyle.values(), so 0 selects DARK and 1 selects LIGHT; the
            // default passes the current style's ordinal.
            controlTagStyle = this@apply.getInt(
                ResStyleable.DrdStatusTagView_drdStatusTagTextStyle,
                controlTagStyle.ordinal
            ).run { TagStyle.values()[this] }

            // Recycled once all attributes are read, since a TypedArray must not be used after it
            // is returned.
            this.recycle()
        }

        // Gives the layout preview visible text when no label attribute is set.
        if (isInEditMode && controlLabel.isEmpty()) {
            controlLabel = "Drd Status Tag"
        }
    }

    /**
     * boundsRect spans the whole view and labelPoint is its centre; with a 200 by 40 view the
     * label is anchored at (100, 20).
     */
    private fun updateBounds(
        newWidth: Int,
        newHeight: Int
    ) {
        boundsRect.left = 0f
        boundsRect.top = 0f
        boundsRect.right = newWidth.toFloat()
        boundsRect.bottom = newHeight.toFloat()

        labelPoint.x = boundsRect.right * 0.5f
        labelPoint.y = boundsRect.bottom * 0.5f
    }

    private fun refreshBounds() {
        // Uses the current width and height, which are 0 before the first layout, so calls made
        // from init produce an empty rectangle until onSizeChanged runs.
        updateBounds(width, height)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if(animationWrapperList.isNotEmpty()) {
            // Iterates a copy of the list, so changes to animationWrapperList during this pass do
            // not disturb the loop.
            animationWrapperList.toList().forEach {
                canvas.apply {
                    save()
                    // The clip keeps each segment's rounded rectangle and label inside its own
                    // rect; restore removes it again so the next segment is not clipped by this
                    // one.
                    clipRect(it.rect)

                    animatedPaint.color = it.tagColor

                    canvas.drawRoundRect(
                        it.rect, cornerRadius.toFloat(), cornerRadius.toFloat(),
                        animatedPaint
                    )

                    labelLightPaint.getTextBounds(
                        it.label, 0, it.label.length, textBoundsRect
                    )
                    // Each label is centred horizontally on its own segment but vertically on the
                    // whole view, using the same baseline offset as the single tag.
                    drawText(
                        it.label,
                        it.rect.centerX(),
                        labelPoint.y - textBoundsRect.exactCenterY(),
                        if (it.tagStyle == TagStyle.DARK) labelLightPaint else labelDarkPaint
                    )

                    restore()
                }
            }
        } else {
            canvas.drawRoundRect(
                boundsRect,
                cornerRadius.toFloat(),
                cornerRadius.toFloat(),
                tagBackgroundPaint
            )
            labelLightPaint.getTextBounds(
                controlLabel,
                0,
                controlLabel.length,
                textBoundsRect
            )
            // getTextBounds gives bounds relative to the baseline, so subtracting their vertical
            // centre puts the glyphs' middle on labelPoint.y; with bounds from -10 to 0 in a
            // 40px-high view, the baseline lands at 20 + 5 = 25.
            canvas.drawText(
                controlLabel,
                labelPoint.x,
                labelPoint.y - textBoundsRect.exactCenterY(),
                if (controlTagStyle == TagStyle.DARK) labelLightPaint else labelDarkPaint
            )

        }
    }

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // The text width is rounded up and horizontal padding is added; for segments the width is
        // only the sum of their rect widths, with no padding.
        var preferredWidth = ceil(labelLightPaint.measureText(controlLabel)).toInt() +
            (paddingStart + paddingEnd)
        if(animationWrapperList.isNotEmpty()) {
            preferredWidth = ceil(animationWrapperList.map { it.rect.width() }.sum()).toInt()
        }
        // Height is the font height plus vertical padding in both the single-tag and the segment
        // case.
        var preferredHeight = paddingTop + paddingBottom + labelLightPaint.fontHeight()

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        // With a preferred width of 120 and an AT_MOST limit of 100, the view is measured 100
        // wide; EXACTLY ignores the preferred width entirely.
        val width = when (widthMode) {
            // Catch "wrap_content" case where parent suggests the max width the view will be set to
            MeasureSpec.AT_MOST -> min(preferredWidth, widthSize)
            // Catch "match_parent" case that can suggest all available horizontal space can be allocated
            MeasureSpec.EXACTLY -> widthSize
            // Use the preferred with when a view is measured UNSPECIFIED
            else -> preferredWidth
        }
        val height = when (heightMode) {
            // Catch "wrap_content" case where parent suggests the max height the view will be set to
            MeasureSpec.AT_MOST -> min(preferredHeight, heightSize)
            // Catch "match_parent" case that can suggest all available vertical space can be allocated
            MeasureSpec.EXACTLY -> heightSize
            // Use the preferred height when a view is measured UNSPECIFIED
            else -> preferredHeight
        }

        setMeasuredDimension(width, height)
    }

    override fun onSizeChanged(
        w: Int,
        h: Int,
        oldw: Int,
        oldh: Int
    ) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The new size must reach boundsRect and labelPoint before the next onDraw, or the tag is
        // drawn at the old size.
        refreshBounds()
    }

    companion object {
        private val TAG = DrdStatusTagView::class.simpleName.toString()

        @StyleRes
        private val DEFAULT_STYLE_RES = ResStyle.DrdDefaultTextTagStyle

        private val DEFAULT_TAG_STYLE = TagStyle.DARK

        private val BOLD_TYPEFACE: Typeface =
            Typeface.create("sans-serif-medium", Typeface.BOLD)
    }
}
