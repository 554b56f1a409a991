/*
 * Draws a horizontal progress timeline: one evenly spaced dot per status joined by a line, with
 * the leading run of active statuses drawn as a coloured line ending in ringed dots, and
 * word-wrapped labels underneath. Styled attributes set the colours, font, label size and label
 * visibility at construction, and each colour or font setter pushes its value into the paints and
 * calls relayout. Callers supply data through setStatuses, which checks the ordering, picks a
 * display mode and asks for a new measure. onMeasure wraps the labels and shrinks the text to fit
 * each column, onSizeChanged and relayout recompute the dot and label positions, and onDraw paints
 * from those cached lists. The paints, position lists and word-group map are shared state, so
 * drawing reflects whichever of these steps ran last.
 */
package nz.co.brarora.appcommons.ui.dashboardredesign

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import androidx.core.content.res.ResourcesCompat
import kotlin.math.max
import res.R
import app.ui.support.fontBoundsHeight
import app.ui.support.fontHeight
import app.ui.util.viewDpToPx as dpToPx
import app.ui.util.viewDpToPxInt as dpToPxInt
import app.ui.util.viewSpToPx as spToPx

/**
 * Any attribute left unset keeps the field's initial value, because each typed-array read passes
 * the current field as its default.
 */
class DrdPizzaTrackerView(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : View(context, attributeSet, defStyleAttr, defStyleRes) {

    constructor(context: Context) : this(context, null)

    /**
     * Passes zero for defStyleAttr and, through the primary constructor's default, zero for
     * defStyleRes, so the init block falls back to DEFAULT_STYLE_RES.
     */
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    /**
     * Red is only a starting value, because the timelineActiveColor setter run from init
     * overwrites it. The stroke width is rounded to whole pixels before use.
     */
    private val timelineActiveStrokePaint: Paint by lazy {
        Paint().also {
            it.color = Color.RED
            it.style = Paint.Style.STROKE
            it.strokeWidth = dpToPxInt(timelineThicknessDP).toFloat()
        }
    }
    private val timelineInactiveStrokePaint: Paint by lazy {
        Paint().also {
            it.color = Color.RED
            it.style = Paint.Style.STROKE
            it.strokeWidth = dpToPxInt(timelineThicknessDP).toFloat()
        }
    }
    private val timelineActiveOuterCirclePaint: Paint by lazy {
        Paint().also {
            it.color = Color.RED
            it.style = Paint.Style.FILL
        }
    }
    /**
     * Filled white on top of the outer circle, it turns each active dot into a ring. No setter
     * changes its colour.
     */
    private val timelineActiveInnerCirclePaint: Paint by lazy {
        Paint().also {
            it.color = Color.WHITE
            it.style = Paint.Style.FILL
        }
    }
    private val timelineInactiveCircleFillPaint: Paint by lazy {
        Paint().also {
            it.color = Color.RED
            it.style = Paint.Style.FILL
        }
    }
    /**
     * Draws the single active label and is also the measuring paint in wrapLabels. Its size is
     * rewritten by the labelActualSizeSP setter.
     */
    private val labelActivePaint: Paint by lazy {
        Paint().also {
            it.color = Color.BLUE
            it.style = Paint.Style.FILL
            it.textSize = spToPx(16f)
            it.textAlign = Paint.Align.CENTER
        }
    }
    private val labelInactivePaint: Paint by lazy {
        Paint().also {
            it.color = Color.BLUE
            it.style = Paint.Style.FILL
            it.textSize = spToPx(16f)
            it.textAlign = Paint.Align.CENTER
        }
    }

    private val boundsRect: RectF by lazy { RectF() }
    /**
     * Rebuilt by updateLayout with one entry per status, so index i in each list belongs to
     * statusList[i].
     */
    private val textBoundRectList: ArrayList<RectF> by lazy { ArrayList<RectF>() }
    private val circleCentrePointList: ArrayList<PointF> by lazy { ArrayList<PointF>() }
    private val labelCentrePointList: ArrayList<PointF> by lazy { ArrayList<PointF>() }

    private val statusList: ArrayList<Status> by lazy { ArrayList<Status>() }
    /**
     * Maps a label's text to the lines it wraps into. wrapLabels fills it, and onMeasure and
     * onDraw read it. A label with no entry is not drawn and adds no height.
     */
    private val statusLabelGroupedWordListMap: HashMap<String, ArrayList<String>> by lazy { HashMap<String, ArrayList<String>>() }

    /**
     * updateLayout divides the width by this count while iterating statusList, so it has to equal
     * statusList.size. setStatuses and the edit-mode preview keep the two equal.
     */
    private var statusCount: Int = 0

    /**
     * Each colour setter also runs when init assigns the styled value. At that point width and
     * height are zero and there are no statuses to place.
     */
    private var timelineActiveColor: Int = Color.RED
        set(value) {
            field = value
            this.timelineActiveStrokePaint.color = value
            this.timelineActiveOuterCirclePaint.color = value
            relayout()
        }
    private var timelineInactiveColor: Int = Color.RED
        set(value) {
            field = value
            this.timelineInactiveStrokePaint.color = value
            this.timelineInactiveCircleFillPaint.color = value
            relayout()
        }
    private var labelActiveColor: Int = Color.RED
        set(value) {
            field = value
            this.labelActivePaint.color = value
            relayout()
        }
    private var labelInactiveColor: Int = Color.RED
        set(value) {
            field = value
            this.labelInactivePaint.color = value
            relayout()
        }
    private var labelTypeface: Typeface = DEFAULT_TYPEFACE
        set(value) {
            field = value
            this.labelActivePaint.typeface = value
            this.labelInactivePaint.typeface = value
            relayout()
        }

    /**
     * Holds a pixel size: spToPx converts 16sp, and init replaces it with a pixel dimension from
     * the attributes.
     */
    private var labelDefaultSizeSP: Float = spToPx(16f)
    /**
     * The working size that wrapLabels lowers. Its setter copies the value into both label paints
     * but, unlike the colour setters, does not call relayout.
     */
    private var labelActualSizeSP: Float = labelDefaultSizeSP
        set(value) {
            field = value
            this.labelActivePaint.textSize = value
            this.labelInactivePaint.textSize = value
        }
    private var showLabels: Boolean = true

    private var displayMode: DisplayMode? = null

    init {
        // Without a defStyleRes the view's own default style resource is used, so styled defaults
        // apply even with a null AttributeSet.
        context.obtainStyledAttributes(
            attributeSet,
            R.styleable.DrdPizzaTrackerView,
            defStyleAttr,
            if (defStyleRes == 0) DEFAULT_STYLE_RES else defStyleRes
        ).also { typedArray ->
            this.statusCount = typedArray.getInteger(R.styleable.DrdPizzaTrackerView_drdPizzaTracker_statusCount, statusCount)
            this.showLabels = typedArray.getBoolean(R.styleable.DrdPizzaTrackerView_drdPizzaTracker_showLabels, showLabels)
            this.timelineActiveColor = typedArray.getColor(R.styleable.DrdPizzaTrackerView_drdPizzaTracker_timelineActiveColor, timelineActiveColor)
            this.timelineInactiveColor = typedArray.getColor(R.styleable.DrdPizzaTrackerView_drdPizzaTracker_timelineInactiveColor, timelineInactiveColor)
            this.labelActiveColor = typedArray.getColor(R.styleable.DrdPizzaTrackerView_drdPizzaTracker_labelActiveColor, labelActiveColor)
            this.labelInactiveColor = typedArray.getColor(R.styleable.DrdPizzaTrackerView_drdPizzaTracker_labelInactiveColor, labelInactiveColor)
            typedArray.getResourceId(R.styleable.DrdPizzaTrackerView_drdPizzaTracker_labelFontFamily, 0).also {
                // Fonts are loaded only outside the layout editor. A font that fails to resolve
                // becomes DEFAULT_TYPEFACE.
                if (it != 0 && !isInEditMode) {
                    this.labelTypeface = ResourcesCompat.getFont(context, it) ?: DEFAULT_TYPEFACE
                }
            }
            // The attribute is read as whole pixels, so the default is truncated to Int, for
            // example 42.5 becomes 42.
            this.labelDefaultSizeSP = typedArray.getDimensionPixelSize(R.styleable.DrdPizzaTrackerView_drdPizzaTracker_labelDefaultSizeSP, labelDefaultSizeSP.toInt()).toFloat()
            // Assigning through the setter pushes the new size into both label paints.
            this.labelActualSizeSP = labelDefaultSizeSP

            typedArray.recycle()
        }
        // In the layout editor, preview statuses are created: three fixed ones if the count
        // attribute is zero, otherwise that many inactive placeholders.
        if (isInEditMode) {
            if (statusCount == 0) {
                this.statusList.addAll(
                    listOf(
                        Status(label = "Ready", isActive = true),
                        Status(label = "Set", isActive = true),
                        Status(label = "Go", isActive = false)
                    )
                )
                // Two active entries and one inactive one, so the preview labels "Set", the last
                // active status.
                this.displayMode = DisplayMode.SINGLE_STATUS
            } else {
                if (statusList.isEmpty()) {
                    for (i in 0..(statusCount-1)) {
                        this.statusList.add(Status(label = "Status ${i + 1}", isActive = false))
                    }
                    this.displayMode = DisplayMode.ALL_INACTIVE
                }
            }
            this.statusCount = statusList.size
        }
    }

    /**
     * Splits the width into equal columns, one per status, and centres each dot in its column.
     * Example: width 300 with three statuses gives columns 0–100, 100–200 and 200–300 and dot
     * centres at x = 50, 150 and 250.
     */
    private fun updateLayout(newWidth: Int, newHeight: Int) {
        boundsRect.also {
            it.left = 0.0f
            it.top = 0.0f
            it.right = newWidth.toFloat()
            it.bottom = newHeight.toFloat()
        }
        textBoundRectList.clear()
        statusList.forEachIndexed { index, _ ->
            textBoundRectList.add(
                RectF().also {
                    it.top = 0.0f
                    it.bottom = newHeight.toFloat()
                    it.left = (newWidth.toFloat() / statusCount) * index
                    it.right = (newWidth.toFloat() / statusCount) * (index + 1)
                }
            )
        }
        labelCentrePointList.clear()
        circleCentrePointList.clear()
        statusList.forEachIndexed { index, _ ->
            circleCentrePointList.add(
                PointF().also {
                    it.x = textBoundRectList[index].centerX()
                    // The dot centre sits one of the larger radius constants below the top, so the
                    // biggest circle is not clipped. At density 2 that is 24px.
                    it.y = dpToPx(max(timelineOuterDiameterDP, timelineCollapsedDiameterDP).toFloat())
                }
            )
            labelCentrePointList.add(
                PointF().also {
                    it.x = circleCentrePointList[index].x
                    // Label baseline is the dot centre plus 1.5 outer radii plus one text-bounds
                    // height, measured at whatever size wrapLabels left the paint. At density 2
                    // with a 20px height: 24 + 24 + 12 + 20 = 80px.
                    it.y = circleCentrePointList[index].y + dpToPxInt(timelineOuterDiameterDP) + dpToPxInt(timelineOuterDiameterDP) * 0.5f + labelActivePaint.fontBoundsHeight()
                }
            )
        }
    }

    // Shrinks the label text until the longest word fits its column, then groups each label's words into lines that fit.
    private fun wrapLabels(newWidth: Int) {
        // Returns before anything is reset when there is no width or no status.
        if (newWidth <= 0 || statusList.isEmpty()) {
            return
        }
        // Each column loses 24dp of padding. For example, 300px across three statuses at density 1
        // gives 100 - 24 = 76px per line.
        val maxWidth: Int = (newWidth / statusList.size) - dpToPxInt(24)
        // Labels are split on single spaces, so every label gives at least one word and the result
        // is non-null whenever statusList has entries. Widths are compared at the paint's current
        // size.
        val longestWord: String? = statusList.flatMap { it.label.split(" ") }.maxByOrNull { labelActivePaint.measureText(it).toInt() }
        // Resets to the default before shrinking, so a wider view can grow the text back.
        labelActualSizeSP = labelDefaultSizeSP
        // Steps the text size down one pixel at a time, to no less than 1px, until the widest
        // single word fits its column. The line grouping below relies on this so that a single
        // word can stand on its own line.
        while (labelActivePaint.measureText(longestWord).toInt() > maxWidth && labelActualSizeSP > 1) {
            labelActualSizeSP --
        }
        statusLabelGroupedWordListMap.clear()
        // A column too narrow for the longest word even at 1px gets no labels.
        if (labelActivePaint.measureText(longestWord).toInt() > maxWidth) return
        // Greedy line filling: the window [startWordIndex, endWordIndex) grows one word at a time,
        // and on overflow the last window that fit is saved as a line. With "Out for delivery"
        // where only "Out for" fits: "Out" and "Out for" fit, "Out for delivery" overflows, "Out
        // for" is saved and "delivery" becomes the last line.
        statusList.forEach {
            // Entries are keyed by the label text, not by position.
            if (!statusLabelGroupedWordListMap.containsKey(it.label)) {
                statusLabelGroupedWordListMap[it.label] = ArrayList()
            }
            val wordsList: List<String> = it.label.split(" ")
            var wordsBuffer: String? = null
            var startWordIndex = 0
            var endWordIndex = 1
            while (startWordIndex >= 0 && startWordIndex < wordsList.size && endWordIndex <= wordsList.size)  {
                val bufferedWords: String = wordsList.subList(startWordIndex, endWordIndex).joinToString(" ")
                if (labelActivePaint.measureText(bufferedWords).toInt() > maxWidth) {
                    // wordsBuffer holds the last window that fit, or null when the window's first
                    // word alone overflowed, in which case an empty line is stored.
                    statusLabelGroupedWordListMap[it.label]!!.add(wordsBuffer ?: "")
                    // Restarts at the word that overflowed, so it begins the next line.
                    startWordIndex = endWordIndex - 1
                    endWordIndex = startWordIndex + 1
                    wordsBuffer = null
                } else {
                    if (endWordIndex == wordsList.size) {
                        statusLabelGroupedWordListMap[it.label]!!.add(bufferedWords)
                        // Moving startWordIndex to the list size ends the while loop.
                        startWordIndex = wordsList.size
                        endWordIndex = startWordIndex + 1
                    } else {
                        endWordIndex ++
                        wordsBuffer = bufferedWords
                    }
                }
            }
        }
    }

    /**
     * Recomputes positions for the current size and schedules a redraw. It does not re-measure, so
     * wrapping and height stay as they were.
     */
    private fun relayout() {
        updateLayout(width, height)
        invalidate()
    }

    /**
     * Replaces the shown statuses. Throws IllegalArgumentException for an empty list or when an
     * inactive status comes before an active one.
     */
    fun setStatuses(list: List<Status>) {
        statusList.clear()
        statusList.addAll(list)
        statusCount = statusList.size
        val lastActiveIndex = statusList.indexOfLast { it.isActive }
        val firstInactiveIndex = statusList.indexOfFirst { !it.isActive }
        // The two indexes are equal only when both are -1, which happens only for an empty list.
        // An all-inactive list gives -1 and 0, and an all-active list gives a last index of 0 or
        // more and -1.
        require(lastActiveIndex != firstInactiveIndex) {
            "$TAG requires that active statuses come before inactive statuses"
        }
        if (firstInactiveIndex != -1) {
            // Example: active, inactive, active gives 2 and 1 and fails. Active, active, inactive
            // gives 1 and 2 and passes.
            require(lastActiveIndex < firstInactiveIndex) {
                "$TAG requires that active statuses come before inactive statuses"
            }
        }
        // With any active status only the last active one is labelled. With none, every label is
        // shown.
        this.displayMode = if (statusList.any { it.isActive }) {
            DisplayMode.SINGLE_STATUS
        } else {
            DisplayMode.ALL_INACTIVE
        }
        relayout()
        // The labels are wrapped and the height set in onMeasure, so new labels need a new measure.
        requestLayout()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Without laid-out statuses there is nothing to draw.
        if (circleCentrePointList.isEmpty()) return
        // Drawing order matters. The full inactive line and dots go first, then the active line
        // and rings are painted over them.
        canvas.drawLine(
            circleCentrePointList.first().x,
            circleCentrePointList.first().y,
            circleCentrePointList.last().x,
            circleCentrePointList.last().y,
            timelineInactiveStrokePaint,
        )
        // Every status gets a small filled dot, drawn with the collapsed constant in pixels as its
        // radius.
        circleCentrePointList.forEachIndexed { _, pointF ->
            canvas.drawCircle(
                pointF.x,
                pointF.y,
                dpToPxInt(timelineCollapsedDiameterDP).toFloat(),
                timelineInactiveCircleFillPaint
            )
        }
        // The active line runs from the first dot to the last active one. Under the ordering rule
        // this is a contiguous run starting at index 0.
        if (statusList.any { it.isActive }) {
            val lastActiveIndex = statusList.indexOfLast { it.isActive }
            canvas.drawLine(
                circleCentrePointList.first().x,
                circleCentrePointList.first().y,
                circleCentrePointList[lastActiveIndex].x,
                circleCentrePointList[lastActiveIndex].y,
                timelineActiveStrokePaint,
            )
            statusList.forEachIndexed { index, status ->
                if (status.isActive) {
                    // The outer filled circle goes first and the smaller white one on top, forming
                    // a ring. Reversing them would hide the white centre.
                    canvas.drawCircle(
                        circleCentrePointList[index].x,
                        circleCentrePointList[index].y,
                        (dpToPxInt(timelineOuterDiameterDP)).toFloat(),
                        timelineActiveOuterCirclePaint,
                    )
                    canvas.drawCircle(
                        circleCentrePointList[index].x,
                        circleCentrePointList[index].y,
                        (dpToPxInt(timelineInnerDiameterDP) ).toFloat(),
                        timelineActiveInnerCirclePaint,
                    )
                }
            }
        }
        // With labels hidden, drawing stops after the timeline.
        if (!showLabels) {
            return
        }
        // Each further line of a label moves down by the text height plus 4dp.
        val labelSpacing = dpToPxInt(4)
        val labelHeight = labelInactivePaint.fontBoundsHeight()
        when (this.displayMode) {
            DisplayMode.SINGLE_STATUS -> {
                val currentIndex = statusList.indexOfLast { it.isActive }
                if (currentIndex != -1) {
                    val status = statusList[currentIndex]
                    // No entry means wrapping dropped the labels, so nothing is drawn.
                    statusLabelGroupedWordListMap[status.label]?.also {
                        val pointF = labelCentrePointList[currentIndex]
                        it.forEachIndexed { index, word ->
                            canvas.drawText(
                                word,
                                pointF.x,
                                pointF.y + (index * labelHeight) + (labelSpacing * index),
                                labelActivePaint,
                            )
                        }
                    }
                }
            }
            DisplayMode.ALL_INACTIVE -> {
                statusList.forEachIndexed { index, status ->
                    statusLabelGroupedWordListMap[status.label]?.also {
                        val pointF = labelCentrePointList[index]
                        // This inner index is the line number within the label and shadows the
                        // status index used above.
                        it.forEachIndexed { index, word ->
                            canvas.drawText(
                                word,
                                pointF.x,
                                pointF.y + (index * labelHeight) + (labelSpacing * index),
                                labelInactivePaint,
                            )
                        }
                    }
                }
            }
            else -> {
                // do nothing
            }
        }
    }

    /**
     * Takes the full width offered and computes a height from the timeline plus the tallest
     * wrapped label.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val desiredWidth = MeasureSpec.getSize(widthMeasureSpec)
        // The mode read here is that of the height spec, and it decides the height below.
        val widthMode = MeasureSpec.getMode(heightMeasureSpec)
        var desiredHeight = MeasureSpec.getSize(heightMeasureSpec)
        // Wrapping runs here so that the line counts and the shrunken text size are known before
        // the height is computed.
        wrapLabels(desiredWidth)
        // Twice the larger radius gives room above and below the dot centre. At density 2 this is
        // 24 * 2 = 48px.
        val timelineHeight = dpToPxInt(max(timelineOuterDiameterDP, timelineCollapsedDiameterDP)) * 2
        val headerHeight = dpToPxInt(timelineOuterDiameterDP)
        // Tallest label: lines times font height plus 4dp between lines, plus a 12dp header. At
        // density 1 with a 20px font height, two lines give 2*20 + 4 + 12 = 56px.
        val labelHeight = if (showLabels) {
            (statusList.map {
                statusLabelGroupedWordListMap[it.label]?.let {
                    it.size * labelActivePaint.fontHeight() + (it.size - 1) * dpToPxInt(4)
                } ?: 0
            }.maxOrNull() ?: 0) + headerHeight
        } else {
            0
        }
        val measuredHeight = timelineHeight + labelHeight
        // EXACTLY keeps the parent's height, AT_MOST caps the computed height at it, and
        // UNSPECIFIED uses the computed height as is.
        desiredHeight = when (widthMode) {
            MeasureSpec.EXACTLY -> {
                desiredHeight
            }
            MeasureSpec.AT_MOST -> {
                Math.min(measuredHeight, desiredHeight)
            }
            else -> {
                measuredHeight
            }
        }
        setMeasuredDimension(desiredWidth, desiredHeight)
    }

    /**
     * A new size moves the columns, so positions are recomputed and redrawn.
     */
    override fun onSizeChanged(newWidth: Int, newHeight: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight)
        relayout()
    }

    companion object {
        /**
         * Prefixes the ordering error messages in setStatuses.
         */
        private val TAG = DrdPizzaTrackerView::class.simpleName.toString()
        private val DEFAULT_STYLE_RES = R.style.DrdPizzaTrackerView
        private val DEFAULT_TYPEFACE = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        /**
         * Sizes in dp, converted at each use. onDraw uses the diameter constants as circle radii.
         */
        private const val timelineThicknessDP: Int = 6
        private const val timelineOuterDiameterDP: Int = 12
        private const val timelineInnerDiameterDP: Int = 5
        private const val timelineCollapsedDiameterDP: Int = 10
    }

    /**
     * SINGLE_STATUS labels only the last active status and ALL_INACTIVE labels every status. Null,
     * before any statuses are set, labels none.
     */
    private enum class DisplayMode {
        ALL_INACTIVE, SINGLE_STATUS,
    }

    /**
     * label is both the drawn text, split on spaces into words, and the key for its wrapped lines.
     */
    data class Status(
        val label: String,
        val isActive: Boolean,
    )
}
