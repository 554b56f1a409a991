/*
 * Draws a horizontally scrollable bar chart inside a RelativeLayout, one fixed-width slot per
 * Attribute entry, with bars growing up or down from a zero line. updateScale turns the entries
 * and the measured height into a value range, a zero line and pixel heights, and onMeasure turns
 * the measured width into a slot width and passes bar dimensions to gradient renderers.
 * dispatchDraw draws the bars in scrolled content coordinates, then translates back to draw the
 * left value axis, the centre line and the data type legend at fixed positions. Touch gestures
 * move scrollX and pick an index through selectIndex, which tells the listener and animates the
 * chosen bar to the horizontal centre. Edge loading views follow scroll changes, and
 * appendToStart/appendToEnd insert entries once any running scroll animation ends, then grow the
 * new bars from zero.
 */
package nz.co.brarora.appcommons.chart.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.RelativeLayout
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.max
import app.chart.listener.BarChartListener
import app.chart.BarStyle
import app.chart.GradientBarStyle as GradientBarChartRender
import app.model.Attribute

/**
 * JvmOverloads produces the one-, two- and three-argument View constructors, so the chart can be
 * built in code or inflated from a layout.
 */
class BarChartView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Used as the starting number of slots that fit across the measured width; onMeasure
         * divides the width plus one gap by this count.
         */
        const val DEFAULT_VISIBLE_BARS = 8
    }

    /**
     * The most recent scroll animation. animateScrollTo cancels it before starting a new one, and
     * runAfterAnimation waits for it to end.
     */
    private var scrollAnimator: ObjectAnimator? = null
    private var bottomLabelEnabled: Boolean = false
    private var leftLabelEnabled: Boolean = false
    /**
     * When true, updateScale gives positive bars only 70% of the space above the zero line. The
     * setter rescales and requests a new layout.
     */
    var hasTortaNo = false
        set(value) {
            field = value
            refreshLayout()
        }
    private var dataTypeLabelEnabled: Boolean = false
    private var rightProgressiveLoadingEnabled: Boolean = false
    private var leftProgressiveLoadingEnabled: Boolean = false
    /**
     * Pixel gap used in every slot: getBarLeft adds half of it before a bar, and onMeasure adds it
     * to the width before dividing into slots. Its setter runs updateScale, including the
     * assignment made in init.
     */
    var gapWidth: Float = 0F
        set(value) {
            field = value
            refreshLayout()
        }

    /**
     * Changed only through selectIndex, which ignores out-of-range indices. It stays 0 while there
     * are no entries.
     */
    var selectedIndex: Int = 0
        private set

    /**
     * Scroll animation durations in milliseconds; animateScrollTo picks a value between the two
     * based on distance.
     */
    private var minAnimDuration = 50
    private var maxAnimDuration = 500

    //visual
    private var chartBottom: Int = 0
    /**
     * Horizontal space added after the widest axis label when updateScale computes leftAxisWidth.
     */
    private var leftLabelPadding: Float = 0F
    private var topLabelSpacing: Float = 0F
    private var leftAxisWidth: Float = 0F
    /**
     * Width of one slot, which is a bar plus its gaps. It stays 0 until the first onMeasure, and
     * hit testing and fling divide by it.
     */
    private var barSlotWidth: Float = 0F
    /**
     * Pixel width of half the visible slots, set in onMeasure; both scroll limits are derived from
     * it.
     */
    private var halfVisibleWidth: Int = 0

    private var selectedLabelColor = Color.GRAY
    private var unselectedLabelColor = Color.GRAY

    /**
     * Setter runs updateScale and requestLayout, and the new layout pass recomputes barSlotWidth
     * in onMeasure.
     */
    var visibleBars: Int = DEFAULT_VISIBLE_BARS
        set(value) {
            field = value
            refreshLayout()
        }

    private var centerLineEnabled: Boolean = true
    private var touchEnabled: Boolean = true
    private var highlightSelectedIndexEnabled: Boolean = true

    /**
     * Text drawn above the value axis labels; its bounds shift the whole label column down.
     */
    var leftLabelSymbol: String = ""
        set(value) {
            field = value
            refreshLayout()
        }

    /**
     * Entries in display order, so list index equals slot index. Appends add to this list in
     * place.
     */
    private var entries: ArrayList<Attribute> = ArrayList()

    /**
     * The larger of the positive and negative bar areas. onMeasure passes it to every gradient
     * renderer.
     */
    private val maxBarHeight: Float get() = max(positiveBarHeight, negativeBarHeight).toFloat()

    /**
     * Assigned in setupGestures, which init calls, so it is set before any touch arrives.
     */
    private lateinit var gestureListener: GestureDetector.SimpleOnGestureListener
    private lateinit var gestureDetector: GestureDetector
    /**
     * Receives onBarSelected on every selectIndex call with a valid index, even when the index has
     * not changed.
     */
    private var barSelectedListener: BarChartListener? = null

    // Renderers
    private var defaultRender: BarStyle = GradientBarChartRender(Color.rgb(0xE7, 0x73, 0x36), Color.rgb(0xE6, 0xB8, 0x48))
    /**
     * Drawn over the selected bar after its normal renderer, as long as
     * highlightSelectedIndexEnabled is on. Null means no overlay.
     */
    private var selectedRender: BarStyle? = null
    /**
     * Keys are compared with entry.type to choose a renderer. The legend also multiplies row
     * spacing by the key, so keys act as legend row numbers.
     */
    @SuppressLint("UseSparseArrays")
    private var rendersByEntryType = HashMap<Int, BarStyle>()

    /**
     * Smallest scrollX a drag may reach. Example: halfVisibleWidth 400 and gapWidth 12 give -388.
     */
    private val maxScrollToLeft: Float
        get() = -(halfVisibleWidth - gapWidth)
    /**
     * Largest scrollX a drag may reach. With slot 100, halfVisibleWidth 400 and gap 12,
     * rightScroll is 394. With 20 entries the limit is 2000 - 394 = 1606. With 3 entries, 300 <
     * 394, so it falls back to -388 + 300 = -88.
     */
    private val maxScrollToRight: Float
        get() {
            val rightScroll = (halfVisibleWidth - gapWidth * 0.5).toFloat()
            val right = entries.size * barSlotWidth
            if (rightScroll > right) {
                return maxScrollToLeft + right
            }
            return right - rightScroll
        }

    //paints
    private var dataTypeLabelPaint = Paint()
    private var bottomLabelPaint = Paint()
    private var leftLabelPaint = Paint()
    private var leftLabelSymbolPaint = Paint()
    private var labelTypeface: Typeface = Typeface.DEFAULT
    /**
     * Bold version of labelTypeface, rebuilt whenever setLabelTypeface changes the base.
     */
    private var boldLabelTypeface: Typeface = Typeface.create(labelTypeface, Typeface.BOLD)
    /**
     * Shader is rebuilt in onMeasure to fade from white to transparent across the strip behind the
     * value axis.
     */
    private var gradientPaint: Paint = Paint()
    private var centerLinePaint: Paint = Paint()


    /**
     * Shared by every scroll animation that animateScrollTo creates.
     */
    private val interpolator: AccelerateDecelerateInterpolator = AccelerateDecelerateInterpolator()
    /**
     * Scratch rect for hit testing and selection, kept apart from barRect so those calls never
     * overwrite the rect being drawn.
     */
    private val barRectF: RectF = RectF()
    /**
     * Reused for every text measurement so drawing allocates no Rect per label.
     */
    private val textBounds: Rect = Rect()
    /**
     * Holds the rect of the bar being drawn; the legend later reuses it for its markers.
     */
    private val barRect: RectF = RectF()
    /**
     * Rebuilt on each draw that shows bottom labels; lists the bars that intersect the viewport.
     */
    private val visibleIndices: ArrayList<Int> = ArrayList()
    /**
     * Indices of the bars added by the last append; only their positive height is scaled by
     * animationProgress.
     */
    private val highlightedIndices: HashSet<Int> = HashSet()

    /**
     * Growth fraction for highlighted bars, from 0 to 1; 1 means full height.
     */
    private var animationProgress = 1f

    //measurements
    private var dataTypeLabelOffset: Float = 0F
    private var highlightHeight: Float = 0F
    private var highlightInset: Float = 0F
    private var dataTypeLabelSpacing: Float = 0F
    private var bottomLabelPadding: Float = 0F
    private var maxValue: Float = 0F
    private var minValue: Float = 0F
    /**
     * Y pixel of value zero: positive bars end here and negative bars start here.
     */
    private var zeroLineY = 0
    /**
     * Pixel height that maxValue maps to; the negative value below is the pixel height for
     * minValue.
     */
    private var positiveBarHeight: Int = 0
    private var negativeBarHeight: Int = 0
    /**
     * Horizontal gap from a legend marker's x position to the start of its text.
     */
    private var labelPadding = 5
    /**
     * Set by each drag step and consumed on finger up to animate the selection to the centre.
     */
    private var scrollPending = false
    /**
     * Set by fling so that onTouchUp, which runs after the detector has handled the up event, does
     * not start a second scroll.
     */
    private var flinging = false
    /**
     * True while an append is queued or running, so onScrollChanged stops driving the loading
     * views.
     */
    private var suppressScrollCallback = false
    private var leftProgressiveLoadingView: ProgressiveLoadingView? = null
    private var rightProgressiveLoadingView: ProgressiveLoadingView? = null
    /**
     * One slot width. A drag may pass each scroll limit by this much when that side's loading is
     * enabled.
     */
    private var edgeOffset: Float = 0.0F

    /**
     * Gives the left loading view the current scroll, a threshold one slot past the left limit and
     * an x position half a slot past edgeOffset. Nothing happens if no view is set.
     */
    private fun drawLeftProgressiveLoading(canvas: Canvas) {
        val scrollLeftX = maxScrollToLeft - edgeOffset
        val drawingPointX = edgeOffset + barSlotWidth * 0.5F
        leftProgressiveLoadingView?.draw(canvas, scrollX, scrollLeftX, drawingPointX)
    }

    /**
     * Mirror of the left version, using a threshold one slot past the right limit.
     */
    private fun drawRightProgressiveLoading(canvas: Canvas) {
        val scrollLeftX = maxScrollToRight + edgeOffset
        val drawingPointX = edgeOffset + barSlotWidth * 0.5F
        rightProgressiveLoadingView?.draw(canvas, scrollX, scrollLeftX, drawingPointX)
    }

    /**
     * Positive bars end on the zero line. A negative bar starts at the zero line and extends by
     * its share of minValue. Example: minValue -50, weight -25, negativeBarHeight 200 give a
     * bottom 100 px below zero.
     */
    private fun getBarBottomY(index: Int, entry: Attribute): Float {
        return if (entry.getWeight() < 0)
            getBarTopY(index, entry) + negativeBarHeight * (entry.getWeight() / minValue)
        else
            zeroLineY.toFloat()
    }

    /**
     * Fills rectF in content coordinates. It depends on zeroLineY and the bar heights from
     * updateScale and on barSlotWidth from onMeasure.
     */
    private fun computeBarRect(index: Int, entry: Attribute, rectF: RectF) {
        rectF.left = getBarLeft(index)
        rectF.top = getBarTopY(index, entry)
        rectF.right = getBarRight(index, rectF.left)
        rectF.bottom = getBarBottomY(index, entry)
    }

    /**
     * Converts a view x to content x by adding scrollX and divides by the slot width to find the
     * slot. It then tries that bar, the left neighbour and the right neighbour. A touch in a gap
     * or above a bar's top returns null. Example: scrollX 150, x 80 and slot 100 give content x
     * 230 and slot 2.
     */
    private fun getIndexAt(x: Float, y: Float): Int? {
        val touchPos = (x + this.scrollX)
        val clickIndex = (touchPos / barSlotWidth).toDouble()

        // A touch left of the first slot.
        if (clickIndex < 0) {
            return null
        }

        // Floor keeps fractions such as 2.9 in slot 2.
        var index = floor(clickIndex).toInt()
        // A touch right of the last slot.
        if (index > entries.size - 1) {
            return null
        }

        // The point must lie inside the bar's full rect, height included, not just inside the
        // slot.
        if (isPointInBar(index, touchPos, y)) {
            return index
        }

        // Tries the bar to the left; isPointInBar rejects -1.
        index--

        if (isPointInBar(index, touchPos, y)) {
            return index
        }

        // then the bar to the right of the touched slot
        index += 2
        if (isPointInBar(index, touchPos, y)) {
            return index
        }

        return null
    }

    /**
     * Axis label text. When maxValue < 10 it shows one decimal. Otherwise it truncates to an
     * integer, but if that equals the previous label it shows one decimal instead, so adjacent
     * labels differ. Example: previous "7" and value 7.4 give "7.4".
     */
    private fun formatValueLabel(value: Float, previousLabelText: String = ""): String {
        return if (maxValue < 10) {
            String.format("%.1f", value)
        } else {
            val roundValue = value.toInt()
            val text = roundValue.toString()
            if (previousLabelText == text) {
                String.format("%.1f", value)
            } else {
                text
            }
        }
    }

    /**
     * Example: paddingStart 0, slot 100, gap 12: bar 2 starts at 206.
     */
    private fun getBarLeft(index: Int): Float {
        return paddingStart.toFloat() + index * barSlotWidth + gapWidth * 0.5F
    }

    /**
     * Passing a known left avoids recomputing it; null recomputes. With the example above the
     * right edge is 206 + 100 - 6 = 300.
     */
    private fun getBarRight(index: Int, leftPosition: Float?): Float {
        val left = leftPosition ?: getBarLeft(index)
        return (left + barSlotWidth - gapWidth * 0.5F)
    }

    /**
     * Negative bars start at the zero line. A positive top is the zero line raised by
     * weight/maxValue of positiveBarHeight. Example: zero 400, max 80, weight 40, height 300 give
     * 250; at animation progress 0.5 it is 325.
     */
    private fun getBarTopY(index: Int, entry: Attribute): Float {
        var weight = entry.getWeight()

        if (weight < 0) {
            return zeroLineY.toFloat()
        }
        // 새 데이터 추가된경우 처리
        if (highlightedIndices.contains(index)) {
            weight *= animationProgress
        }
        return getBarBottomY(index, entry) - positiveBarHeight * (weight / maxValue)
    }

    /**
     * Checks barRect, which the caller has just filled, in view coordinates by subtracting
     * scrollX. It rejects bars that start past the right edge or end before the left edge.
     */
    private fun isBarRectVisible(): Boolean {
        when {
            barRect.left - scrollX > measuredWidth -> return false
            barRect.left - scrollX < 0 && barRect.right - scrollX < 0 -> return false
        }
        return true
    }

    /**
     * Scans entries for the value range and the largest number of label rows. It reserves space
     * for bottom labels, the axis symbol and the legend, places the zero line in proportion to the
     * range, and sizes the left axis. It reads the current measured size, so values computed
     * before the first measure are replaced after setData's posted call or the next refreshLayout.
     */
    private fun updateScale() {
        maxValue = Float.MIN_VALUE
        minValue = Float.MAX_VALUE
        var maxLabelRowCount: Int = 0
        // scale
        for (entry in entries) {
            if (entry.getWeight() > maxValue) {
                maxValue = entry.getWeight()
            }
            if (entry.getWeight() < minValue) {
                minValue = entry.getWeight()
            }
            entry.getLabels()?.let {
                if (maxLabelRowCount < it.size) {
                    maxLabelRowCount = it.size
                }
            }
        }
        // Vertical bounds of the bar area before reserving room for labels.
        var top = paddingTop
        var bottom = this.measuredHeight - paddingBottom

        // when all values share one sign (or are equal), the axis is extended to zero
        if (maxValue == minValue || maxValue > 0f && minValue > 0f || minValue < 0f && maxValue < 0f) {
            if (maxValue > 0f) {
                minValue = 0f
            } else {
                maxValue = 0f
            }
        }

        // Kept before label room is removed; bottom labels are positioned from this edge.
        chartBottom = bottom
        // Two paddings, one text height per row and one padding per pair of rows. Example: 3 rows,
        // text 36, padding 12 give 24 + 108 + 12 = 144 px.
        if (bottomLabelEnabled) {
            bottom -= bottomLabelPadding.toInt() * 2 +
                    (bottomLabelPaint.textSize * maxLabelRowCount).toInt() +
                    (bottomLabelPadding * (maxLabelRowCount / 2)).toInt()
        }
        // Two text heights plus spacing for the axis symbol above the labels.
        if (leftLabelEnabled) {
            top += leftLabelPaint.textSize.toInt() * 2 + topLabelSpacing.toInt()
        }
        // One text row per renderer plus the gaps between rows, matching what dispatchDraw adds
        // for the legend.
        if (dataTypeLabelEnabled && rendersByEntryType.size > 0) {
            top += (dataTypeLabelOffset + dataTypeLabelPaint.textSize * rendersByEntryType.size + dataTypeLabelSpacing * (rendersByEntryType.size - 1)).toInt()
        }
        // Example: top 0, bottom 500, max 60, min -40: the total is 100 and zero = 500 - 500 × 0.4
        // = 300, leaving 300 px up and 200 px down.
        this.zeroLineY = when {
            minValue > 0f -> bottom
            maxValue < 0f -> top
            else -> {
                val totalHeight = maxValue + abs(minValue)
                bottom - ((bottom - top) * (abs(minValue) / totalHeight)).toInt()
            }
        }

        // Example: 300 px above zero gives positive bars 210 px, while the zero line stays at 300.
        if (this.hasTortaNo) {
            val heightAboveZero = zeroLineY - top
            this.negativeBarHeight = bottom - zeroLineY
            this.positiveBarHeight = (heightAboveZero - heightAboveZero * 0.3).toInt()
        } else {
            this.positiveBarHeight = zeroLineY - top
            this.negativeBarHeight = bottom - zeroLineY
        }
        // At least 5% of the width, widened to fit the longer extreme label, then shifted by start
        // padding and leftLabelPadding. Example: width 800 gives 40, and a label measuring 50
        // raises it to 50 before the padding.
        leftAxisWidth = measuredWidth * 0.05F
        // Measures the label for whichever extreme has the larger magnitude, since that one prints
        // the most digits.
        var axisTextSizeF = if (abs(maxValue) > abs(minValue)) {
            leftLabelPaint.measureText(formatValueLabel(maxValue))
        } else {
            leftLabelPaint.measureText(formatValueLabel(minValue))
        }
        leftAxisWidth = max(leftAxisWidth, axisTextSizeF)
        leftAxisWidth += paddingStart + leftLabelPadding
    }

    private fun fling(velocityX: Float) {
        flinging = true
        // Positive velocity, with the finger moving right, moves the selection to lower indices.
        // Example: 4000 px/s with slot 100 moves 2 bars. Floor rounds negative values away from
        // zero: -1500 gives -0.75, so the selection moves one bar to the right.
        val numBarsToMove = floor(velocityX * 0.05 / barSlotWidth).toInt()
        val flingSelectedIndex = selectedIndex - numBarsToMove
        val validIndex = when {
            flingSelectedIndex < 0 -> 0
            flingSelectedIndex > this.entries.size - 1 -> this.entries.size - 1
            else -> flingSelectedIndex
        }
        // The clamped index is animated to the centre. With no entries the clamp yields -1, which
        // selectIndex ignores.
        this.selectIndex(validIndex, true)
    }

    /**
     * Changes the selection only; the drag has already set the scroll position.
     */
    private fun snapToNearest() {
        selectNearestBar()
    }

    /**
     * After a drag with no fling, animates the current selection to the centre. Both flags reset
     * on every up.
     */
    private fun onTouchUp() {
        if (scrollPending && !flinging) {//flinging this will happen after scrolling
            selectIndex(selectedIndex, true)
        }
        scrollPending = false
        flinging = false
    }

    /**
     * Runs the action immediately, or queues it to run when the running scroll animation ends. The
     * action's Boolean result is not used.
     */
    private fun runAfterAnimation(action: () -> Boolean) {
        val scrollAnimator = scrollAnimator
        if (scrollAnimator != null && scrollAnimator.isRunning) {
            scrollAnimator.addListener(CallbackAnimatorListener(action))
        } else {
            action()
        }
    }


    /**
     * Tap selection; misses leave the selection unchanged.
     */
    private fun selectBarAtEvent(event: MotionEvent?) {
        if (event == null) {
            return
        }
        val index = getIndexAt(event.x, event.y)
        if (index != null) {
            this.selectIndex(index, true)
        }
    }

    /**
     * Picks the bar whose centre, in view coordinates, is closest to the view centre. Ties keep
     * the earlier index. It runs on every drag step, so the listener is called repeatedly while
     * dragging.
     */
    private fun selectNearestBar() {
        val targetScrollPosition = measuredWidth / 2
        var index = -1

        var distanceFromTarget = Int.MAX_VALUE.toFloat()

        entries.forEachIndexed { i, entry ->
            computeBarRect(i, entry, barRectF)
            val centerPixels = barRectF.centerX()
            // Subtracting scrollX converts the bar centre from content to view coordinates.
            val distanceToTarget = abs(targetScrollPosition - centerPixels + scrollX)
            if (distanceToTarget < distanceFromTarget) {
                index = i
                distanceFromTarget = distanceToTarget
            }
        }
        // With no entries the index stays -1 and selectIndex does nothing.
        selectIndex(index, false)
    }

    /**
     * Installs the detector and a touch listener. The listener returns true while touch is enabled
     * so the view keeps receiving the rest of the gesture.
     */
    private fun setupGestures() {
        gestureListener = object : GestureDetector.SimpleOnGestureListener() {
            override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                // Slow flings, 1000 px/s or below, are ignored, and the finger-up handling then
                // re-centres the selection.
                if (abs(velocityX) > 1000) {
                    fling(velocityX)
                }
                return super.onFling(e1, e2, velocityX, velocityY)
            }

            // Every drag step moves scrollX by the detector's distance, clamps it, then updates
            // the selection.
            override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                if (entries.isEmpty()) {
                    return false
                }
                // GestureDetector's distanceX is positive when the finger moves left, which
                // increases scrollX and reveals later bars.
                var newScrollX = (scrollX + distanceX).toInt()
                var startLimit = maxScrollToLeft
                var endLimit = maxScrollToRight
                // When loading is enabled on a side, the limit on that side extends by one slot so
                // the user can pull into the loading area.
                if (isLeftProgressiveLoadingEnabled()) {
                    startLimit -= edgeOffset
                }
                if (isRightProgressiveLoadingEnabled()) {
                    endLimit += edgeOffset
                }
                newScrollX =
                        when {
                            newScrollX < startLimit -> startLimit.toInt()
                            newScrollX > endLimit -> endLimit.toInt()
                            else -> newScrollX
                        }
                // Setting scrollX also triggers onScrollChanged, which updates the loading views.
                scrollX = newScrollX
                snapToNearest()
                // Read on finger up so the last selection snaps to the centre.
                scrollPending = true
                return true
            }

            // Taps on empty data are not consumed.
            override fun onSingleTapUp(event: MotionEvent): Boolean {
                if (entries.isEmpty()) {
                    return false
                }
                selectBarAtEvent(event)
                return true
            }
        }
        gestureDetector = GestureDetector(context, gestureListener)
        setOnTouchListener { _, event ->
            if (!touchEnabled) {
                return@setOnTouchListener false
            }
            // The detector handles the up event first, so a fling sets flinging before onTouchUp
            // checks it.
            gestureDetector.onTouchEvent(event)
            if (event.action == MotionEvent.ACTION_UP) {
                onTouchUp()
            }
            true
        }
    }

    /**
     * Animates the scrollX property. Duration is 50 ms plus up to 450 ms in proportion to the
     * distance as a share of the width, capped at 500. Example: width 800 and distance 400 give
     * 275 ms; distance 2000 hits the cap.
     */
    private fun animateScrollTo(scrollToX: Int) {
        scrollAnimator?.run {
            if (isRunning) {
                cancel()
            }
        }
        // The previous animator is cancelled first; cancelling it also fires its end callbacks, so
        // a queued append still runs.
        scrollAnimator = ObjectAnimator.ofInt(this, "scrollX", scrollToX).apply {
            interpolator = this@BarChartView.interpolator
            val distanceRatio = abs(scrollToX - scrollX) / measuredWidth.toFloat()
            duration = (minAnimDuration + (maxAnimDuration - minAnimDuration) * distanceRatio).toLong().coerceAtMost(maxAnimDuration.toLong())
            start()
        }
    }

    /**
     * Recomputes scale with the current size, then asks for a new measure so that slot width and
     * renderer dimensions follow.
     */
    private fun refreshLayout() {
        updateScale()
        requestLayout()
    }

    /**
     * Adds the new view invisibly, so normal child drawing skips it and the chart drives its
     * drawing directly.
     */
    private fun replaceProgressiveView(oldView: View?, newView: View) {
        oldView?.let {
            removeView(it)
        }
        newView.visibility = View.INVISIBLE
        addView(newView)
        requestLayout()
    }

    // grows the highlighted (newly added) bars from zero to their full height
    private fun animateAppendedBars() {
        // Reset before starting so the new bars do not show at full height for one frame during
        // the start delay.
        animationProgress = 0F
        val animator = ValueAnimator.ofFloat(0F, 1F)
        animator.duration = 700L
        animator.startDelay = 250L
        animator.interpolator = AccelerateDecelerateInterpolator()
        // Redraws on every frame; only highlighted bars read the changing value.
        animator.addUpdateListener {
            animationProgress = it.animatedValue as Float
            invalidate()
        }
        animator.start()
    }

    /**
     * The range check lets getIndexAt probe -1 and size without going out of bounds.
     */
    private fun isPointInBar(clickIndex: Int, x: Float, y: Float): Boolean {
        if (clickIndex >= 0 && clickIndex <= entries.size - 1) {
            val entry = entries[clickIndex]
            computeBarRect(clickIndex, entry, barRectF)
            if (barRectF.contains(x, y)) {
                return true
            }
        }
        return false
    }

    private fun drawBar(entry: Attribute, canvas: Canvas, index: Int, bottomTextHighestBottom: Int) {
        // Entries with no type, or with a type that has no renderer, use the default renderer.
        when {
            entry.type == null -> defaultRender.drawBar(canvas, barRect, entry)
            rendersByEntryType.containsKey(entry.type!!) -> rendersByEntryType[entry.type!!]?.drawBar(canvas, barRect, entry)
            else -> defaultRender.drawBar(canvas, barRect, entry)
        }
        // The selection overlay is drawn after the base bar, on top of it.
        if (highlightSelectedIndexEnabled && selectedIndex == index) {
            selectedRender?.drawBar(canvas, barRect, entry)
        }

        // Bottom labels are clipped to the bar's width so long text cannot run into neighbouring
        // slots.
        if (bottomLabelEnabled) {
            canvas.run {
                save()
                clipRect(barRect.left, barRect.top, barRect.right, bottom.toFloat())
                // Row 0 is bold and sits highest; the last row sits lowest.
                entry.getLabels()?.forEachIndexed { labelIndex, label ->
                    bottomLabelPaint.color = if (highlightSelectedIndexEnabled && selectedIndex == index) {
                        selectedLabelColor
                    } else {
                        unselectedLabelColor
                    }

                    bottomLabelPaint.typeface = if (labelIndex == 0) {
                        boldLabelTypeface
                    } else {
                        labelTypeface
                    }
                    // Baseline = chartBottom − 2h − padding − (textSize + padding) × rows below,
                    // where h is the half-descent passed in. Example: chartBottom 1000, h 3,
                    // padding 12, text 36, 2 rows: row 1 at 982, row 0 at 934.
                    val drawYpos = (chartBottom.toFloat() - bottomTextHighestBottom.toFloat() -
                            bottomLabelPadding - (bottomTextHighestBottom.toFloat()) -
                            (bottomLabelPaint.textSize +
                                    bottomLabelPadding) *
                            (entry.getLabels()!!.size - labelIndex - 1))
                    canvas.drawText(label, barRect.centerX(), drawYpos, bottomLabelPaint)
                }
                restore()
            }
        }
    }

    fun isLeftProgressiveLoadingEnabled(): Boolean = leftProgressiveLoadingEnabled

    fun isRightProgressiveLoadingEnabled(): Boolean = rightProgressiveLoadingEnabled

    /**
     * Out-of-range indices are ignored. The listener is called before selectedIndex changes. With
     * scrollTo set, the shift is the view centre minus the bar's centre in view coordinates,
     * applied at once when silent or animated otherwise. The target is not clamped to the drag
     * limits.
     */
    fun selectIndex(index: Int, scrollTo: Boolean, silentScroll: Boolean = false) {
        if (index in 0..entries.size - 1) {
            barSelectedListener?.onBarSelected(index, entries[index])
            selectedIndex = index
            if (scrollTo) {
                // Example: width 800, bar centre 653 in content and scrollX 0 give an offset of
                // -253 and a target of 253.
                val offset = (measuredWidth / 2) - (barRectF.run {
                    computeBarRect(selectedIndex, entries[selectedIndex], this)
                    centerX() - scrollX
                })
                // A direct set still triggers onScrollChanged, unless an append has suppressed it.
                if (silentScroll) {
                    scrollX = (scrollX - offset).toInt()
                } else {
                    animateScrollTo((scrollX - offset).toInt())
                }
            }
        }
    }

    /**
     * The canvas arrives translated by -scrollX, so bars are drawn in content coordinates. The
     * translate further down undoes this so the axis, centre line and legend stay fixed.
     */
    override fun dispatchDraw(canvas: Canvas?) {
        // Children are drawn first; the loading views are invisible, so the bars cover whatever
        // the layout draws.
        super.dispatchDraw(canvas)
        canvas?.run {
            var bottomTextHighestBottom = 0//used to get the highest bottom text
            // Two passes: first collect visible bars and the deepest label descent among them,
            // then draw every bar with half that depth so all labels share the same baselines.
            if (bottomLabelEnabled) {
                visibleIndices.clear()
                entries.forEachIndexed { index, entry ->
                    computeBarRect(index, entry, barRect)
                    if (isBarRectVisible()) {// in visible bounds
                        visibleIndices.add(index)
                        entry.getLabels()?.forEachIndexed { labelIndex, label ->
                            if (labelIndex == 0) { //bold first label
                                bottomLabelPaint.typeface = boldLabelTypeface
                            } else {
                                bottomLabelPaint.typeface = labelTypeface
                            }
                            // The typeface is set before measuring because bold text has different
                            // bounds.
                            bottomLabelPaint.getTextBounds(label, 0, label.length, textBounds)
                            if (bottomTextHighestBottom < textBounds.bottom) {
                                bottomTextHighestBottom = textBounds.bottom
                            }
                        }
                    }
                }
                visibleIndices.forEach { index ->
                    computeBarRect(index, entries[index], barRect)
                    drawBar(entries[index], canvas, index, bottomTextHighestBottom / 2)
                }
            } else {
                entries.forEachIndexed { index, entry ->
                    computeBarRect(index, entry, barRect)
                    if (isBarRectVisible()) {// in visible bounds
                        drawBar(entry, canvas, index, 0)
                    }
                }
            }

            // Both loading views are skipped for empty data.
            if (leftProgressiveLoadingEnabled && entries.isNotEmpty()) {
                drawLeftProgressiveLoading(canvas)
            }
            if (rightProgressiveLoadingEnabled && entries.isNotEmpty()) {
                drawRightProgressiveLoading(canvas)
            }


            // Switches to view coordinates for overlays that must not scroll.
            translate(scrollX.toFloat(), 0F)

            if (leftLabelEnabled) {
                if (entries.size > 0) {
                    // White-to-transparent strip behind the axis labels so bars scrolling under
                    // them fade out.
                    drawRect(paddingStart.toFloat(), 0F, leftAxisWidth + measuredWidth * 0.08F, bottom.toFloat(), gradientPaint)
                    // Six labels split the full bar height into five equal steps. Example: 300 +
                    // 200 px gives 100 px between labels.
                    val spaceBetweenLabels = (positiveBarHeight + negativeBarHeight) / 5
                    var heightPadding = paddingTop + topLabelSpacing
                    leftLabelPaint.getTextBounds(leftLabelSymbol, 0, leftLabelSymbol.length, textBounds)
                    heightPadding += textBounds.height() / 2
                    // Moves the labels below the legend, matching the space updateScale reserved.
                    if (dataTypeLabelEnabled) {
                        heightPadding += (dataTypeLabelOffset + dataTypeLabelPaint.textSize * rendersByEntryType.size + dataTypeLabelSpacing * (rendersByEntryType.size - 1)).toInt()
                    }
                    drawText(leftLabelSymbol, 0, leftLabelSymbol.length, leftAxisWidth, heightPadding, leftLabelSymbolPaint)
                    var labelPadding = heightPadding + textBounds.height() * 1.7f
                    var previousLabelText = ""
                    // Labels run from maxValue down to minValue. Example: 60 and -40 give 60, 40,
                    // 20, 0, -20, -40.
                    for (i in 0..5) {
                        val labelValue = when (i) {
                            0 -> {
                                maxValue
                            }
                            5 -> {
                                minValue
                            }
                            else -> {
                                maxValue - (maxValue - minValue) / 5 * i
                            }
                        }

                        // The previous text is passed in so that an equal integer switches the
                        // current label to one decimal.
                        previousLabelText = formatValueLabel(labelValue, previousLabelText)
                        leftLabelPaint.getTextBounds(previousLabelText, 0, previousLabelText.length, textBounds)
                        drawText(previousLabelText, 0, previousLabelText.length, leftAxisWidth, labelPadding + (textBounds.height() / 2) + (i * spaceBetweenLabels), leftLabelPaint)
                    }
                }
            }
            if (centerLineEnabled) {
                // A horizontal tick one slot wide at the top plus a vertical line down the view
                // centre to the bottom of the negative area.
                val centerLineStartX = measuredWidth / 2F - barSlotWidth / 2F
                val centerLineEndY = paddingTop + centerLinePaint.strokeWidth / 2F
                canvas.run {
                    drawLine(centerLineStartX, centerLineEndY, measuredWidth / 2F + barSlotWidth / 2F, paddingTop + centerLinePaint.strokeWidth / 2F, centerLinePaint)
                    drawLine(measuredWidth / 2F, paddingTop.toFloat(), measuredWidth / 2.0F, zeroLineY + negativeBarHeight.toFloat(), centerLinePaint)
                }
            }
            if (dataTypeLabelEnabled) {
                // Each renderer that has a label gets a legend row: an oval marker and its text,
                // starting at 70% of the width.
                rendersByEntryType.forEach { (entryType, item) ->
                    val text = item.label
                    text?.let {
                        dataTypeLabelPaint.getTextBounds(text, 0, text.length, textBounds)
                        // The row's y position comes from the map key, so key 0 is the first row
                        // just below dataTypeLabelOffset.
                        val drawY = paddingTop +
                                dataTypeLabelOffset + (dataTypeLabelPaint.textSize + dataTypeLabelSpacing) * entryType
                        val textXStart = measuredWidth * 0.7F
                        // Turns the measured bounds into an absolute rect at the drawing position,
                        // so the marker can be centred on the text vertically.
                        textBounds.set(textXStart.toInt(),
                                (drawY - textBounds.height() + textBounds.bottom).toInt(),
                                (textBounds.width() + textXStart).toInt(),
                                (textBounds.bottom + drawY).toInt())
                        // Square marker of side highlightHeight, ending highlightInset before the
                        // text's start x.
                        barRect.set(textXStart - highlightHeight - highlightInset,
                                (textBounds.top.toFloat() + (textBounds.height() / 2)) - highlightHeight / 2,
                                textXStart - highlightInset,
                                (textBounds.top.toFloat() + (textBounds.height() / 2)) + (highlightHeight / 2))
                        item.drawOval(canvas, barRect, null)

                        drawText(text, textXStart + labelPadding, drawY.toFloat(), dataTypeLabelPaint)
                    }
                }
            }
            // Restores the scrolled translation for anything drawn after this view.
            translate(-scrollX.toFloat(), 0F)
        }
    }

    @SuppressLint("DrawAllocation")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Example: width 788, gap 12, 8 visible bars give a slot width of 100.
        barSlotWidth = (measuredWidth + gapWidth) / visibleBars
        edgeOffset = barSlotWidth

        // Only gradient renderers receive dimensions; they take them from the last updateScale, so
        // a renderer set later is updated only on the next measure.
        when (val defaultRender = this.defaultRender) {
            is GradientBarChartRender -> defaultRender.updateDimensions(maxBarHeight, zeroLineY)
        }

        when (val selectedRender = this.selectedRender) {
            is GradientBarChartRender -> selectedRender.updateDimensions(maxBarHeight, zeroLineY)
        }

        rendersByEntryType.values.forEach { render ->
            if (render is GradientBarChartRender) {
                render.updateDimensions(maxBarHeight, zeroLineY)
            }
        }
        // Example: slot 100 and 8 bars give 400.
        halfVisibleWidth = (barSlotWidth * visibleBars / 2).toInt()

        // Rebuilt on every measure to match the current leftAxisWidth.
        gradientPaint.shader = LinearGradient(
                leftAxisWidth, 0F,
                leftAxisWidth + measuredWidth * 0.08F, 0F,
                Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP)

        if (entries.isNotEmpty()) {
            // Places the right loading view a quarter of the width past the centre of the last
            // bar.
            rightProgressiveLoadingView?.setCenterDrawingPoint(
                    getBarLeft(entries.size - 1) + barSlotWidth * 0.5F + measuredWidth * 0.25F,
                    measuredHeight * 0.5F)
        }

        // Places the left loading view a quarter of the width before the start, moved right by the
        // axis width when the axis is shown.
        leftProgressiveLoadingView?.setCenterDrawingPoint(
                -(measuredWidth * 0.25F) + if (leftLabelEnabled) leftAxisWidth else 0F,
                measuredHeight * 0.5F)
        invalidate()

    }

    /**
     * Runs for drags, scroll animations and silent scrolls alike. It gives each enabled loading
     * view the new scroll, its threshold one slot past the limit and the slot width.
     */
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        if (suppressScrollCallback) {
            return
        }
        if (leftProgressiveLoadingEnabled) {
            leftProgressiveLoadingView?.updateProgress(l, maxScrollToLeft - edgeOffset, edgeOffset)
        }
        if (rightProgressiveLoadingEnabled) {
            rightProgressiveLoadingView?.updateProgress(l, maxScrollToRight + edgeOffset, edgeOffset)
        }
    }

    /**
     * Replaces all renderers. When a key repeats, the last pair wins. Legend space is recalculated
     * only on the next updateScale.
     */
    fun setBarChartRendersByEntryType(rendersByEntryType: Array<Pair<Int, BarStyle>>) {
        this.rendersByEntryType.clear()
        this.rendersByEntryType.putAll(rendersByEntryType)
    }

    fun setBottomLabelEnabled(enabled: Boolean) {
        this.bottomLabelEnabled = enabled
        refreshLayout()
    }

    fun setBottomLabelTextSize(textSize: Float) {
        bottomLabelPaint.textSize = textSize
        refreshLayout()
    }

    /**
     * No invalidate; the colour shows on the next draw.
     */
    fun setCenterLineColor(color: Int) {
        centerLinePaint.color = color
    }

    fun setCenterLineEnabled(enabled: Boolean) {
        this.centerLineEnabled = enabled
        refreshLayout()
    }

    /**
     * Locks both loading views and resets them to NORMAL, replaces the entries, then posts
     * updateScale and requestLayout so they run on a later main-thread pass. The views unlock 200
     * ms later. The selected index and the scroll position are kept.
     */
    fun setData(list: List<Attribute>) {
        leftProgressiveLoadingView?.let {
            it.setState(ProgressiveLoadingView.LoadingState.NORMAL)
            it.setLocked(true)
        }
        rightProgressiveLoadingView?.let {
            it.setState(ProgressiveLoadingView.LoadingState.NORMAL)
            it.setLocked(true)
        }
        entries.clear()
        entries.addAll(list)
        // Posting lets the scale use a measured height even when data is set before the first
        // layout.
        post {
            updateScale()
            requestLayout()
        }
        postDelayed({
            leftProgressiveLoadingView?.setLocked(false)
            rightProgressiveLoadingView?.setLocked(false)
        }, 200L)
    }

    fun setDataTypeLabelEnabled(enabled: Boolean) {
        this.dataTypeLabelEnabled = enabled
        refreshLayout()
    }

    fun setDataTypeLabelTextColor(color: Int) {
        dataTypeLabelPaint.color = color
    }

    /**
     * Takes effect on the next draw; a gradient renderer gets its dimensions only on the next
     * measure.
     */
    fun setDefaultBarChartRender(barChartRender: BarStyle) {
        defaultRender = barChartRender
    }

    fun setHighlightSelectedIndexEnabled(enabled: Boolean) {
        this.highlightSelectedIndexEnabled = enabled
        refreshLayout()
    }

    /**
     * drawBar sets the typeface for each bottom label row, so both typefaces apply on the next
     * draw.
     */
    fun setLabelTypeface(labelTypeface: Typeface) {
        this.labelTypeface = labelTypeface
        this.boldLabelTypeface = Typeface.create(labelTypeface, Typeface.BOLD)
        invalidate()
    }

    fun setLeftLabelEnabled(enabled: Boolean) {
        this.leftLabelEnabled = enabled
        refreshLayout()
    }

    fun setLeftLabelSymbolTextColor(color: Int) {
        leftLabelSymbolPaint.color = color
    }

    /**
     * Affects the drag limit and the drawing of the left loading view from the next event or draw.
     */
    fun setLeftProgressiveLoadingEnabled(enabled: Boolean) {
        leftProgressiveLoadingEnabled = enabled
    }

    fun setListener(listener: BarChartListener) {
        barSelectedListener = listener
    }

    /**
     * Removes the previous left view before storing the new one, so only one is attached.
     */
    fun setProgressiveLoadingLeftView(progressiveLoadingViewLeft: ProgressiveLoadingView) {
        replaceProgressiveView(leftProgressiveLoadingView, progressiveLoadingViewLeft)
        leftProgressiveLoadingView = progressiveLoadingViewLeft
    }

    fun setProgressiveLoadingRightView(progressiveLoadingViewRight: ProgressiveLoadingView) {
        replaceProgressiveView(rightProgressiveLoadingView, progressiveLoadingViewRight)
        rightProgressiveLoadingView = progressiveLoadingViewRight
    }

    fun setRightProgressiveLoadingEnabled(enabled: Boolean) {
        rightProgressiveLoadingEnabled = enabled
    }

    /**
     * Drawn only while highlightSelectedIndexEnabled is on.
     */
    fun setSelectedBarChartRender(barChartRender: BarStyle) {
        selectedRender = barChartRender
    }

    fun setSelectedBottomLabelTextColor(color: Int) {
        selectedLabelColor = color
    }

    /**
     * When disabled, the touch listener returns false without passing events to the detector.
     */
    fun setTouchEnabled(enabled: Boolean) {
        this.touchEnabled = enabled
    }

    fun setUnselectedBottomLabelTextColor(color: Int) {
        unselectedLabelColor = color
    }

    // adds entries after the current ones once a running scroll animation is over
    fun appendToEnd(appendList: List<Attribute>) {
        // Set at once so the loading views ignore scroll changes while the append waits for the
        // running animation and the 200 ms delay.
        suppressScrollCallback = true
        runAfterAnimation {
            postDelayed({
                entries.addAll(appendList)
                animationProgress = 0F
                highlightedIndices.clear()
                updateScale()
                requestLayout()
                // Marks only the new indices, for example 10..14 when 5 entries are added to 10,
                // so existing bars keep full height.
                for (i in entries.size - appendList.size until entries.size) {
                    highlightedIndices.add(i)
                }
                animateAppendedBars()
                // Posted so the suppression lifts only after the queued layout, then the right
                // view returns to NORMAL.
                post {
                    suppressScrollCallback = false
                    rightProgressiveLoadingView?.setState(ProgressiveLoadingView.LoadingState.NORMAL)
                }
            }, 200L)
        }
    }

    // adds entries before the current ones, keeping the selected bar selected
    fun appendToStart(appendList: List<Attribute>) {
        // Same sequence as appendToEnd, except that the indices shift and the selection has to
        // follow them.
        suppressScrollCallback = true
        runAfterAnimation {
            postDelayed({
                // Computed before insertion. Example: selected 3 with 4 new entries gives 7, the
                // same bar.
                val newSelectedIndex = selectedIndex + appendList.size
                entries.addAll(0, appendList)
                animationProgress = 0F
                highlightedIndices.clear()
                updateScale()
                requestLayout()
                // Silent scroll keeps the same bar centred without animation. It uses the current
                // slot width, which a new row count does not change. The listener is called with
                // the shifted index.
                selectIndex(newSelectedIndex, true, true)
                // The new bars occupy indices 0 until appendList.size.
                appendList.forEachIndexed { index, _ ->
                    highlightedIndices.add(index)
                }
                animateAppendedBars()
                post {
                    suppressScrollCallback = false
                    leftProgressiveLoadingView?.setState(ProgressiveLoadingView.LoadingState.NORMAL)
                }
            }, 200L)
        }
    }

    /**
     * The action runs on end, which also follows a cancel, so a queued append still happens
     * once when a scroll is interrupted.
     */
    private class CallbackAnimatorListener(private val action: () -> Boolean) : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {}

        /**
         * The action's Boolean result is discarded.
         */
        override fun onAnimationEnd(animation: Animator) {
            action()
        }

        override fun onAnimationCancel(animation: Animator) {}

        override fun onAnimationStart(animation: Animator) {}
    }

    /**
     * Configures paints in dp-scaled sizes, clones the axis paint for the symbol, sets spacing,
     * then installs gestures. The symbol paint is cloned after leftLabelPaint is configured, so it
     * inherits its size, alignment and typeface before its colour is changed.
     */
    init {
        bottomLabelPaint.apply {
            color = unselectedLabelColor; textSize = resources.displayMetrics.density * 12; textAlign = Paint.Align.CENTER
            typeface = boldLabelTypeface;isElegantTextHeight = false
            isAntiAlias = true; setSelectedBottomLabelTextColor(selectedLabelColor)
        }

        leftLabelPaint.apply {
            color = Color.BLACK; textSize = resources.displayMetrics.density * 10; isElegantTextHeight = false
            textAlign = Paint.Align.RIGHT; typeface = boldLabelTypeface
            isAntiAlias = true
        }
        //clone
        leftLabelSymbolPaint = Paint(leftLabelPaint)
        setLeftLabelSymbolTextColor(Color.GRAY)

        dataTypeLabelPaint.apply {
            color = unselectedLabelColor; textSize = resources.displayMetrics.density * 12; typeface = labelTypeface
            isElegantTextHeight = false; isAntiAlias = true
        }

        centerLinePaint.apply {
            style = Paint.Style.STROKE; strokeWidth = resources.displayMetrics.density * 1.0F
        }
        setCenterLineColor(Color.GRAY)

        // Each spacing is multiplied by display density to turn dp into pixels.
        bottomLabelPadding = resources.displayMetrics.density * 4//the vertical padding for the bottom labels
        leftLabelPadding = resources.displayMetrics.density * 4 // the horizontal padding for the left labels
        topLabelSpacing = resources.displayMetrics.density * 8//the space between the top and the first axis label on the left
        dataTypeLabelOffset = resources.displayMetrics.density * 10
        highlightHeight = resources.displayMetrics.density * 8//size of the marker beside the data type labels
        highlightInset = resources.displayMetrics.density * 6//gap between the marker and its data type label
        dataTypeLabelSpacing = resources.displayMetrics.density * 2// space between the data type labels
        // Goes through the gapWidth setter, which runs updateScale on a view not yet measured.
        gapWidth = resources.displayMetrics.density * 12//px gap between the bars
        // Last step: the touch listener can now use the initialised gesture detector.
        setupGestures()
    }
}
