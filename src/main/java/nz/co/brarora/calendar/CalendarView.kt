/*
 * Draws a horizontally paged month calendar. Each page is a six-by-seven, Monday-first grid of day
 * cells; page 0 is the current month, negative indexes are earlier months and positive ones are
 * later months. rebuildMonths fills the months map and tags each DayCell with its date string, its
 * position relative to the page's month, a past/today/future status and an event flag taken from
 * eventDates. Pages sit at monthIndex times the view width, and paging moves the view's own
 * scrollX through a drag, a fling, the header buttons or a tap on a spill-over day. onMeasure sets
 * the cell sizes and button tap areas that drawing and hit testing rely on.
 */
package nz.co.brarora.calendar

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.round
import res.R

/**
 * The init block builds every page and wires touch handling. A ParseException from the date
 * parsing in buildMonth can therefore surface from construction.
 */
class CalendarView @JvmOverloads @Throws(ParseException::class) constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface CalendarListener

    companion object

    /**
     * Count of month pages kept before the current month. With the default 0, the loop in
     * rebuildMonths that builds earlier pages runs zero times, and onScroll cannot move left of
     * page 0.
     */
    var numberOfPreviousMonths = 0

    /**
     * Count of month pages after the current month. It bounds onScroll, flingToPage and
     * selectMonth, and the right header button is not drawn on that last page. Assigning it
     * directly does not rebuild pages; setFutureMonths does.
     */
    var numberOfFutureMonths = 12
    /**
     * Left and right inset of the grid, in pixels once init scales it. Cell widths share the width
     * left between the two insets, and grid taps inside an inset are ignored.
     */
    var calendarHorizontalPadding = 0f
    /**
     * Day text colours by cell position. dispatchDraw copies one of them into dayTextPaint before
     * drawing each cell's number, and past days always use previousMonthDayLabelColor.
     */
    var selectedDayLabelColor = 0
    var currentMonthDayLabelColor = 0
    var previousMonthDayLabelColor = 0
    var nextMonthDayLabelColor = 0

    /**
     * The event dot uses eventColor on cells of the page's own month that are not past, and
     * eventDisabledColor on spill-over or past cells.
     */
    var eventColor = 0
    var eventDisabledColor = 0

    // Set while a fling is moving the pages, so the touch-up snap is skipped
    private var isFlinging = false
    // Set when a tap already started a page change, so the touch-up snap is skipped
    private var skipSnap = false
    /**
     * The page currently in view. It drives the header title, which header buttons are drawn, tap
     * hit testing and the base for next/previous steps. rebuildMonths assigns it from init, so it
     * is set before any draw or touch.
     */
    private lateinit var selectedMonth: MonthPage
    /**
     * The day chosen by a tap or by setDefaultSelectedDate. Drawing compares cells against it by
     * dateString, not by identity.
     */
    private var selectedCell: DayCell? = null
    private var rightButtonView: View? = null
    private var leftButtonView: View? = null
    private lateinit var gestureListener: GestureDetector.SimpleOnGestureListener
    private lateinit var gestureDetector: GestureDetector
    /**
     * Kept so that a new scroll animation can cancel one that is still running.
     */
    private var scrollAnimator: ObjectAnimator? = null
    /**
     * Scratch rectangle for text measurement; every use overwrites it.
     */
    private val textBounds = Rect()
    private val interpolator = AccelerateDecelerateInterpolator()

    /**
     * Dates that get an event dot. Only the values are read: each cell's date is formatted as
     * yyyy-MM-dd and checked with containsValue, so the values must use that form. Null or empty
     * means no dots. Changes show only after a rebuild, such as the one setActiveBooking runs.
     */
    var eventDates: HashMap<Int, String>? = null

    /**
     * Pages keyed by monthIndex; selectMonth refuses any index missing from this map.
     */
    private val months = HashMap<Int, MonthPage>()
    private val monthTitlePaint = Paint()
    private val dayLabelPaint = Paint()
    private val pastDayPaint = Paint()
    private val selectedDayPaint = Paint()
    private val selectedOutlinePaint = Paint()
    private val eventDotPaint = Paint()
    private val dayTextPaint = Paint()
    private val outlinePaint = Paint()
    /**
     * Offsets from a cell's top-left corner, used to place the selection circle.
     */
    private var cellRect = RectF()
    /**
     * Tap and draw area of the left header button, in unscrolled view coordinates.
     * rightButtonBounds plays the same role for the right button.
     */
    private var buttonBounds = RectF()
    private var rightButtonBounds = RectF()
    private var cellWidth = 10.0f
    private var cellHeight = 10.0f
    private var eventDotSize = 12.0f
    private var headerHeight = 10.0f

    private var labelPadding = 10.0f

    /**
     * Largest number of pages one fling may move. flingToPage clamps its computed count to plus or
     * minus this value.
     */
    var maxPagesOnFling = 1
    /**
     * Inset and end-cap radius of the grey past-day band. These stay in raw pixels, because init
     * does not scale them by density.
     */
    var pastDayCellHorizontalPadding = 10.0f
    var pastDayCellVerticalPadding = 5.0f
    var pastDayCellCornerRadius = 20f
    /**
     * Lower and upper bounds, in milliseconds, for the scroll durations computed in
     * animateScrollTo.
     */
    private var minScrollDuration = 50
    private var maxScrollDuration = 500

    /**
     * Formats cell times with the default time zone, and the Z is a literal character. The result
     * becomes DayCell.dateString, which is the value selection matching compares.
     */
    private val utcFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.UK)

    /**
     * Midnight today and midnight yesterday, fixed when the view is constructed. dateStatusOf
     * compares every cell against these two values.
     */
    private val todayCalendar: Calendar = getCalendarInstance()
    private val yesterdayCalendar: Calendar = calendarInstanceDayBeforeCurrentDate

    // 2012-04-10T16:09:00
    val dateTimeFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK)

    // 2012-04-11
    val outputFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.UK)

    /**
     * Labels are drawn in array order across the seven Monday-first columns. dispatchDraw measures
     * the first three characters of the first label, so that label needs at least three
     * characters.
     */
    var dayOfWeekLabelList: Array<String> = resources.getStringArray(R.array.calendar_day_of_week_labels)

    init {
        // Each size is a density-independent count times the display density; for example, 25 at
        // density 2.0 gives a 50-pixel inset.
        eventDotSize = 5 * resources.displayMetrics.density
        calendarHorizontalPadding = 25 * resources.displayMetrics.density
        headerHeight = 30 * resources.displayMetrics.density
        labelPadding = 25 * resources.displayMetrics.density

        stylePaint(monthTitlePaint, resources.getColor(R.color.calendar_header_text), 20, true)
        stylePaint(dayLabelPaint, resources.getColor(R.color.calendar_header_text), 12, false)
        selectedDayLabelColor = Color.WHITE
        currentMonthDayLabelColor = resources.getColor(R.color.calendar_current_month_day)
        previousMonthDayLabelColor = resources.getColor(R.color.calendar_previous_month_day)
        nextMonthDayLabelColor = resources.getColor(R.color.calendar_next_month_day)
        stylePaint(dayTextPaint, Color.BLACK, 14, false)
        selectedDayPaint.color = resources.getColor(R.color.calendar_selected_day)
        selectedDayPaint.isAntiAlias = true
        selectedOutlinePaint.color = resources.getColor(R.color.calendar_selected_other_month_day)
        selectedOutlinePaint.isAntiAlias = true
        pastDayPaint.color = resources.getColor(R.color.calendar_past_day_background)
        pastDayPaint.style = Paint.Style.FILL
        eventColor = resources.getColor(R.color.calendar_event)
        eventDisabledColor = resources.getColor(R.color.calendar_event_disabled)
        eventDotPaint.color = eventColor
        outlinePaint.color = Color.CYAN
        outlinePaint.style = Paint.Style.STROKE
        outlinePaint.strokeWidth = 2 * resources.displayMetrics.density
        // Pages are built before gestures are wired, so selectedMonth exists before any touch can
        // reach the listener.
        rebuildMonths()
        setupGestures()
    }

    /**
     * The size argument is scaled by density, so 14 on a 3.0-density screen gives 42-pixel text.
     * Centre alignment makes each drawText x value the middle of the text.
     */
    private fun stylePaint(paint: Paint, color: Int, textSizePx: Int, bold: Boolean) {
        paint.color = color
        paint.textSize = textSizePx * resources.displayMetrics.density
        paint.isElegantTextHeight = false
        paint.textAlign = Paint.Align.CENTER
        paint.typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }



    private fun setupGestures() {
        gestureListener = object : GestureDetector.SimpleOnGestureListener() {
            // Only a horizontal speed above 1000 pixels per second moves pages. super returns
            // false, so the ACTION_UP still reaches snapToPage, which sees isFlinging and only
            // clears the flags.
            override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                if (abs(velocityX) > 1000) {
                    flingToPage(velocityX)
                }
                return super.onFling(e1, e2, velocityX, velocityY)
            }

            // Adds the drag delta to scrollX, clamped to the built pages; for example, width 1000
            // with 2 future months keeps scrollX within 0..2000. The ACTION_UP that ends a drag is
            // not consumed by the detector, so snapToPage settles the page.
            override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                // A new drag clears any skip left over from an earlier tap.
                skipSnap = false
                val currentX = scrollX
                var scrollToX = (currentX + distanceX).toInt()
                val minimumX = -measuredWidth * numberOfPreviousMonths
                val maximumX = measuredWidth * numberOfFutureMonths
                if (scrollToX < minimumX) {
                    scrollToX = minimumX
                } else if (scrollToX > maximumX) {
                    scrollToX = maximumX
                }
                scrollX = scrollToX
                return false
            }

            // Above the grid, only taps inside a header button area count. In the grid, a tap is
            // hit tested unless it falls in a side inset.
            override fun onSingleTapUp(event: MotionEvent): Boolean {
                if (event.y < getGridTop()) {
                    if (event.y < headerHeight) {
                        if (buttonBounds.contains(event.x, event.y)) {
                            skipSnap = true
                            scrollToPreviousMonth()
                        } else if (rightButtonBounds.contains(event.x, event.y)) {
                            skipSnap = true
                            scrollToNextMonth()
                        }
                    }
                } else {
                    if (event.x > calendarHorizontalPadding && event.x < measuredWidth - calendarHorizontalPadding) {
                        selectCellAt(event)
                    }
                }
                return true
            }
        }
        gestureDetector = GestureDetector(context, gestureListener)
        // Every event is consumed. When the detector does not handle an ACTION_UP, as after a drag
        // or a fling, snapToPage runs.
        setOnTouchListener { _, event ->
            if (gestureDetector.onTouchEvent(event)) {
                true
            } else {
                if (event.action == MotionEvent.ACTION_UP) {
                    snapToPage()
                }
                true
            }
        }
    }

    /**
     * Animates the scrollX property, looked up by name. Duration grows linearly from
     * minScrollDuration at zero distance to maxScrollDuration at one page width, then is capped.
     * For width 1000, a distance of 500 gives 50 + 450 × 0.5 = 275 ms, while a distance of 2000
     * would give 950 and is cut to 500.
     */
    private fun animateScrollTo(scrollToX: Int) {
        val runningAnimator = scrollAnimator
        if (runningAnimator != null) {
            if (runningAnimator.isRunning) {
                runningAnimator.cancel()
            }
        }
        val animator = ObjectAnimator.ofInt(this, "scrollX", scrollToX)
        scrollAnimator = animator
        animator.interpolator = interpolator
        val width = measuredWidth
        var distance = abs(scrollToX - scrollX).toFloat()
        distance = (maxScrollDuration - minScrollDuration) * (distance / width)
        distance += minScrollDuration.toFloat()
        animator.duration = Math.min(distance.toLong(), maxScrollDuration.toLong())
        animator.start()
    }

    private fun selectCellAt(event: MotionEvent?) {
        if (event == null) {
            return
        }
        // gridIndexAt turns the tap position into a cell index, and onDayClicked acts on that
        // cell.
        onDayClicked(gridIndexAt(event.x, event.y))
    }


    /**
     * Current date at midnight. Cells and the today/yesterday references are all built this way,
     * so before/after comparisons work on whole days.
     */
    private fun getCalendarInstance(): Calendar {
        val cal = Calendar.getInstance()
        cal[Calendar.HOUR_OF_DAY] = 0
        cal[Calendar.MINUTE] = 0
        cal[Calendar.SECOND] = 0
        cal[Calendar.MILLISECOND] = 0
        return cal
    }

    /**
     * Same midnight reset as getCalendarInstance, then one day back. dateStatusOf tests exact time
     * equality against this value.
     */
    private val calendarInstanceDayBeforeCurrentDate: Calendar
        get() {
            val cal = Calendar.getInstance()
            cal[Calendar.HOUR_OF_DAY] = 0
            cal[Calendar.MINUTE] = 0
            cal[Calendar.SECOND] = 0
            cal[Calendar.MILLISECOND] = 0
            cal.add(Calendar.DATE, -1)
            return cal
        }


    /**
     * The new view is added INVISIBLE: it is still measured, but the framework neither draws it as
     * a child nor routes touches to it. dispatchDraw draws it by hand in the header, and taps are
     * matched against buttonBounds and rightButtonBounds.
     */
    private fun replaceNavigationView(oldView: View?, newView: View) {
        if (oldView != null) { removeView(oldView) }
        newView.visibility = View.INVISIBLE
        addView(newView)
        // Triggers onMeasure, which recomputes the tap bounds from the new views' measured sizes.
        requestLayout()
    }

    /**
     * Header height plus the day-of-week label band; the cells and hit testing start below this y.
     */
    private fun getGridTop(): Float { return headerHeight + labelPadding }

    @Throws(ParseException::class)
    private fun rebuildMonths() {
        months.clear()
        val calendar = getCalendarInstance()
        selectedMonth = buildMonth(0, calendar)
        for (i in 1..numberOfPreviousMonths) {
            calendar.add(Calendar.MONTH, -1)
            buildMonth(-i, calendar)
        }
        calendar[Calendar.MONTH] = calendar[Calendar.MONTH] + numberOfPreviousMonths
        for (i in 1..numberOfFutureMonths) {
            calendar.add(Calendar.MONTH, 1)
            buildMonth(i, calendar)
        }
        invalidate()
    }

    @Throws(ParseException::class)
    private fun buildMonth(monthIndex: Int, calendar: Calendar): MonthPage {
        val scratch = getCalendarInstance()
        scratch[calendar[Calendar.YEAR], calendar[Calendar.MONTH]] = calendar[Calendar.DATE]
        val previousIterator = getCalendarInstance()
        previousIterator[Calendar.DATE] = 1
        previousIterator[Calendar.YEAR] = calendar[Calendar.YEAR]
        // Lenient MONTH arithmetic; in January, month -1 rolls to December of the year before.
        previousIterator[Calendar.MONTH] = calendar[Calendar.MONTH] - 1
        val nextIterator = getCalendarInstance()
        nextIterator[Calendar.DATE] = 1
        nextIterator[Calendar.YEAR] = calendar[Calendar.YEAR]
        nextIterator[Calendar.MONTH] = calendar[Calendar.MONTH] + 1
        val daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        val mondayIndex = toMondayIndex(firstDayOfWeekOf(calendar))
        // This is the count of next-month cells. For a 31-day month starting on Wednesday,
        // mondayIndex is 2 and this is 42 - 2 - 31 = 9: cells 0-1 are previous, 2-32 current and
        // 33-41 next, matching the i > 32 test below.
        val nextMonthStartIndex = 42 - mondayIndex - daysInMonth
        val month = MonthPage(monthIndex, calendar[Calendar.YEAR].toString(), calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.ENGLISH).uppercase(
            Locale.ROOT
        ))
        // Starts the previous-month walk so that the last leading cell is that month's last day.
        // With 30 days and mondayIndex 2, it starts at 29 and yields 29 and 30.
        previousIterator[Calendar.DATE] = previousIterator.getActualMaximum(Calendar.DAY_OF_MONTH) - mondayIndex + 1
        nextIterator[Calendar.DATE] = nextIterator.getActualMinimum(Calendar.DAY_OF_MONTH)
        for (i in 0 until 42) {
            if (i < mondayIndex) {
                // The cell's event flag. The cell time is formatted, parsed back and reformatted
                // as yyyy-MM-dd, then looked up among the eventDates values. A null or empty map
                // gives false.
                val dateString = eventDates?.takeIf { it.isNotEmpty() }
                    ?.let { dateDiff -> outputFormat.format(dateTimeFormat.parse(utcFormat.format(previousIterator.time)))  }
                    ?.let { dateDiff -> eventDates?.containsValue(dateDiff) }
                    ?: false
                month.days.add(DayCell(previousIterator[Calendar.DATE].toString(),
                                       utcFormat.format(previousIterator.time), MonthPosition.PREVIOUS, dateStatusOf(previousIterator), dateString))
                previousIterator[Calendar.DATE] = previousIterator[Calendar.DATE] + 1
            } else if (i > 42 - nextMonthStartIndex - 1) {
                val dateString = eventDates?.takeIf { it.isNotEmpty() }
                    ?.let { dateDiff -> outputFormat.format(dateTimeFormat.parse(utcFormat.format(nextIterator.time)))  }
                    ?.let { dateDiff -> eventDates?.containsValue(dateDiff) }
                    ?: false
                month.days.add(DayCell(nextIterator[Calendar.DATE].toString(),
                                       utcFormat.format(nextIterator.time), MonthPosition.NEXT, dateStatusOf(nextIterator), dateString))
                nextIterator[Calendar.DATE] = nextIterator[Calendar.DATE] + 1
            } else {
                // Current-month cells take day i - mondayIndex + 1, so cell mondayIndex is the
                // 1st.
                scratch[Calendar.DATE] = i - mondayIndex + 1
                val dateString = eventDates?.takeIf { it.isNotEmpty() }
                    ?.let { dateDiff -> outputFormat.format(dateTimeFormat.parse(utcFormat.format(scratch.time)))  }
                    ?.let { dateDiff -> eventDates?.containsValue(dateDiff) }
                    ?: false
                month.days.add(DayCell(scratch[Calendar.DATE].toString(), utcFormat.format(scratch.time),
                        MonthPosition.CURRENT, dateStatusOf(scratch), dateString))
            }
        }
        months[monthIndex] = month
        return month
    }

    private fun drawLeftButton(canvas: Canvas) {
        leftButtonView?.let {
            canvas.translate(buttonBounds.left, 0f)
            it.draw(canvas)
            canvas.translate(-buttonBounds.left, 0f)
        }
    }

    private fun drawRightButton(canvas: Canvas) {
        rightButtonView?.let {
            canvas.translate(rightButtonBounds.left, 0f)
            it.draw(canvas)
            canvas.translate(-rightButtonBounds.left, 0f)
        }
    }

    /**
     * Maps Calendar's Sunday=1..Saturday=7 to a Monday-first column: Sunday becomes 6, Monday 0
     * and Wednesday (4) becomes 2.
     */
    private fun toMondayIndex(firstDayOfWeekFromSelectedMonth: Int): Int  = if (firstDayOfWeekFromSelectedMonth == 1) 6 else firstDayOfWeekFromSelectedMonth - 2

    /**
     * A day earlier than today is YESTERDAY only when its time equals yesterday's midnight
     * exactly; otherwise it is PAST.
     */
    private fun dateStatusOf(date: Calendar): DateStatus {
        return when {
            todayCalendar.after(date) -> if (date.time == yesterdayCalendar.time) DateStatus.YESTERDAY else DateStatus.PAST
            todayCalendar.before(date) -> DateStatus.FUTURE
            else -> DateStatus.TODAY
        }
    }

    /**
     * Row times seven plus column, measured from the grid's top-left corner. A point 130 below the
     * grid top and 310 right of the inset, with 50-high and 100-wide cells, is row 2, column 3,
     * index 17. Points below the last row give indexes of 42 or more, for which dayAt returns
     * null.
     */
    private fun gridIndexAt(x: Float, y: Float): Int {
        return (floor(((y - getGridTop()) / cellHeight).toDouble()) * 7 +
                floor(((x - calendarHorizontalPadding) / cellWidth).toDouble())).toInt()
    }

    /**
     * Works on a copy, so the caller's calendar keeps its date.
     */
    private fun firstDayOfWeekOf(fromCalendar: Calendar): Int {
        val tmp = getCalendarInstance()
        tmp.time = fromCalendar.time
        tmp[Calendar.DATE] = 1
        return tmp[Calendar.DAY_OF_WEEK]
    }

    /**
     * Page count is velocity × 0.3 / width, floored, then clamped to ±maxPagesOnFling and
     * subtracted from the page index. With width 1000, a velocity of -4000 gives floor(-1.2) = -2,
     * clamped to -1, so the target is the next page. A velocity of 1500 gives floor(0.45) = 0,
     * which re-selects the current page. The target is then clamped to the built pages.
     */
    private fun flingToPage(velocityX: Float) {
        isFlinging = true
        var pages = floor(velocityX * 0.3 / measuredWidth).toInt()
        if (pages < 0) {
            if (abs(pages) > maxPagesOnFling) {
                pages = -maxPagesOnFling
            }
        } else if (pages > 0) {
            if (pages > maxPagesOnFling) {
                pages = maxPagesOnFling
            }
        }
        var targetIndex = selectedMonth.monthIndex - pages
        if (targetIndex < -numberOfPreviousMonths) {
            targetIndex = -numberOfPreviousMonths
        } else if (targetIndex > numberOfFutureMonths) {
            targetIndex = numberOfFutureMonths
        }
        selectMonth(targetIndex, true, false)
    }

    /**
     * Chooses the page nearest scrollX; for example, 1400 at width 1000 rounds to page 1, and the
     * view animates there. Both flags are cleared on every call, so each one affects only one
     * touch-up.
     */
    private fun snapToPage() {
        if (!isFlinging && !skipSnap) {
            val monthIndex = round(scrollX.toFloat() / measuredWidth).toInt()
            selectMonth(monthIndex, true, false)
        }
        isFlinging = false
        skipSnap = false
    }

    /**
     * selectMonth ignores out-of-range indexes, so these steps do nothing on the first or last
     * built page.
     */
    private fun scrollToNextMonth() {
        selectMonth(selectedMonth.monthIndex + 1, true, false)
    }

    private fun scrollToPreviousMonth() {
        selectMonth(selectedMonth.monthIndex - 1, true, false)
    }



    /**
     * Past days and yesterday cannot be selected. A spill-over day is selected and its
     * neighbouring page is shown, with skipSnap set first. Previous-month spill-over acts only
     * while the page index is 0 or more, and next-month spill-over acts only when not on the last
     * page.
     */
    private fun onDayClicked(gridIndex: Int) {
        val clickedDay = selectedMonth.dayAt(gridIndex)
        if (clickedDay != null) {
            when {
                clickedDay.dateStatus == DateStatus.PAST -> return
                clickedDay.dateStatus == DateStatus.YESTERDAY -> return
                clickedDay.monthPosition == MonthPosition.PREVIOUS -> {
                    if (selectedMonth.monthIndex >= 0) {
                        skipSnap = true
                        setSelectedDay(clickedDay)
                        scrollToPreviousMonth()
                    }
                }
                clickedDay.monthPosition == MonthPosition.NEXT -> {
                    if (selectedMonth.monthIndex != numberOfFutureMonths) {
                        skipSnap = true
                        setSelectedDay(clickedDay)
                        scrollToNextMonth()
                    }
                }
                else -> setSelectedDay(clickedDay)
            }
        }
    }

    /**
     * Returns early for indexes that are not built. scrollToX equals scrollX - width × index, so
     * the target scrollX is width × index; page 2 at width 1000 is 2000. silentScroll jumps
     * straight there; otherwise the move is animated.
     */
    private fun selectMonth(index: Int, scrollTo: Boolean, silentScroll: Boolean) {
        if (index < -numberOfPreviousMonths || index > numberOfFutureMonths || !months.containsKey(index)) return
        selectedMonth = months[index]!!
        if (scrollTo) {
            val scrollToX: Int = -(measuredWidth * index - scrollX)
            if (silentScroll) {
                scrollX -= scrollToX
            } else {
                animateScrollTo(scrollX - scrollToX)
            }
        }
    }

    /**
     * Clears the flag on the old cell before setting it on the new one; passing null leaves
     * nothing selected.
     */
    private fun setSelectedDay(day: DayCell?) {
        val oldSelectedDay: DayCell? = selectedCell
        oldSelectedDay?.let { selectedCell!!.selected = false }
        selectedCell = day
        day?.let { selectedCell!!.selected = true }
        invalidate()
    }

    /**
     * Children draw first, and the header and pages are drawn over them. Translating by scrollX
     * keeps the header fixed while the pages scroll beneath it. The left button is skipped on page
     * 0 and the right button on the last page.
     */
    override fun dispatchDraw(canvas: Canvas?) {
        super.dispatchDraw(canvas)
        canvas ?: return
        canvas.translate(scrollX.toFloat(), 0f)
        monthTitlePaint.getTextBounds(selectedMonth.monthLabel, 0, selectedMonth.monthLabel.length, textBounds)
        if (selectedMonth.monthIndex != 0) { drawLeftButton(canvas) }
        if (selectedMonth.monthIndex < numberOfFutureMonths) { drawRightButton(canvas) }
        // A baseline at (headerHeight + text height) / 2 centres the title vertically in the
        // header.
        canvas.drawText("${selectedMonth.monthLabel} ${selectedMonth.yearLabel}", measuredWidth * 0.5f, (headerHeight + textBounds.height()) * 0.5f, monthTitlePaint)
        canvas.translate(-scrollX.toFloat(), 0f)
        // Every page is drawn each frame at monthIndex × width in scrolled coordinates, and
        // scrollX decides which page is visible.
        for (month in months.values) {
            val monthScrollX = month.monthIndex * measuredWidth
            canvas.translate(monthScrollX.toFloat(), 0f)
            canvas.translate(calendarHorizontalPadding, 0f)
            dayLabelPaint.getTextBounds(dayOfWeekLabelList.first(), 0, 3, textBounds)
            var y = headerHeight + (labelPadding + textBounds.height()) * 0.5f
            var i = 0
            for (str in dayOfWeekLabelList) {
                canvas.drawText(str, cellWidth * (i++ + 0.5f), y, dayLabelPaint)
            }
            var col = 0
            var row = 0
            month.days.forEachIndexed { index, cell ->
                when (cell.monthPosition) {
                    MonthPosition.PREVIOUS -> dayTextPaint.color = previousMonthDayLabelColor
                    MonthPosition.CURRENT -> dayTextPaint.color = currentMonthDayLabelColor
                    MonthPosition.NEXT -> dayTextPaint.color =  nextMonthDayLabelColor
                }
                // Every cell whose dateString matches the selection is checked here, but only a
                // cell on its own month's page switches to the selected text colour.
                selectedCell?.let { selected ->
                    if (cell.dateString == selected.dateString) {
                        if (cell.monthPosition == MonthPosition.CURRENT) dayTextPaint.color = selectedDayLabelColor
                        outlinePaint.color = Color.GREEN
                    } else outlinePaint.color = Color.LTGRAY
                } ?: kotlin.run { outlinePaint.color = Color.LTGRAY }

                val cellLeft = col * cellWidth
                val cellTop = row * cellHeight + getGridTop()
                dayTextPaint.typeface = if (cell.dateStatus == DateStatus.TODAY) Typeface.DEFAULT_BOLD else Typeface.DEFAULT

                // if is past date
                if (cell.dateStatus == DateStatus.PAST || cell.dateStatus == DateStatus.YESTERDAY) {
                    dayTextPaint.color = previousMonthDayLabelColor
                    val pastDayBounds = RectF(cellLeft + pastDayCellHorizontalPadding, cellTop + pastDayCellVerticalPadding,
                        cellLeft + cellWidth - pastDayCellHorizontalPadding, cellTop + cellHeight - pastDayCellVerticalPadding)

                    // The band joins across a row. In column 0 it has a rounded left end plus a
                    // squared right half, except on yesterday, which stays rounded on both sides
                    // as the last past day. In column 6 the left half is squared. In between,
                    // yesterday squares its left half and keeps a rounded right end, while earlier
                    // days fill the full width.
                    when (col) {
                        0 -> { canvas.drawRoundRect(pastDayBounds, pastDayCellCornerRadius, pastDayCellCornerRadius, pastDayPaint)
                            if (cell.dateStatus != DateStatus.YESTERDAY) canvas.drawRect(cellLeft + cellWidth * 0.5f, cellTop + pastDayCellVerticalPadding,
                                cellLeft + cellWidth, cellTop + cellHeight - pastDayCellVerticalPadding, pastDayPaint) }
                        6 -> { canvas.drawRoundRect(pastDayBounds, pastDayCellCornerRadius, pastDayCellCornerRadius, pastDayPaint)
                            canvas.drawRect(cellLeft, cellTop + pastDayCellVerticalPadding,
                                cellLeft + cellWidth * 0.5f, cellTop + cellHeight - pastDayCellVerticalPadding, pastDayPaint) }
                        else -> if (cell.dateStatus == DateStatus.YESTERDAY) {
                            canvas.drawRect(cellLeft, cellTop + pastDayCellVerticalPadding, cellLeft + cellWidth * 0.5f,
                                cellTop + cellHeight - pastDayCellVerticalPadding, pastDayPaint)
                            canvas.drawRoundRect(pastDayBounds, pastDayCellCornerRadius, pastDayCellCornerRadius, pastDayPaint)
                        } else canvas.drawRect(cellLeft, cellTop + pastDayCellVerticalPadding, cellLeft + cellWidth,
                                cellTop + cellHeight - pastDayCellVerticalPadding, pastDayPaint)
                    }
                }

                // The selected date is filled with selectedDayPaint on its own month's page, and
                // with selectedOutlinePaint where it appears as a spill-over day.
                selectedCell?.let {
                    if (cell.dateString == it.dateString && cell.monthPosition == MonthPosition.CURRENT) { canvas.drawOval(cellLeft + cellRect.left, cellTop + cellRect.top,
                        cellLeft + cellRect.left + cellRect.width(), cellTop + cellRect.top + cellRect.height(), selectedDayPaint) }
                    else if (cell.dateString == it.dateString && cell.monthPosition != MonthPosition.CURRENT) { canvas.drawOval(cellLeft + cellRect.left, cellTop + cellRect.top,
                        cellLeft + cellRect.left + cellRect.width(), cellTop + cellRect.top + cellRect.height(), selectedOutlinePaint) }
                }

                // Draw day count
                dayTextPaint.getTextBounds(cell.dayLabel, 0, cell.dayLabel.length, textBounds)
                // A baseline at the cell centre plus half the text height centres the number
                // vertically.
                canvas.drawText(cell.dayLabel, cellLeft + cellWidth * 0.5f, cellTop + cellHeight * 0.5f + textBounds.height() * 0.5f, dayTextPaint)

                // Draws a dot of diameter eventDotSize, centred horizontally and starting half a
                // dot below the bottom of the number.
                if(cell.hasEvent) {
                    eventDotPaint.color = if(cell.monthPosition == MonthPosition.CURRENT) eventColor else eventDisabledColor
                    if (cell.dateStatus == DateStatus.PAST || cell.dateStatus == DateStatus.YESTERDAY) { eventDotPaint.color = eventDisabledColor }

                    canvas.drawOval(cellLeft + cellWidth * 0.5f - eventDotSize * 0.5f, cellTop + cellHeight / 2 + textBounds.height() / 2 + eventDotSize * 0.5f,
                        cellLeft + (cellWidth + eventDotSize) * 0.5f, cellTop + cellHeight / 2 + textBounds.height() / 2 + eventDotSize * 1.5f, eventDotPaint)
                }
                dayTextPaint.typeface = Typeface.DEFAULT

                // Cells are stored row by row, so the column wraps after seven.
                if (++col >= 7) {
                    col = 0
                    ++row
                }
            }
            canvas.translate(-calendarHorizontalPadding, 0f)
            canvas.translate(-monthScrollX.toFloat(), 0f)
        }
    }

    /**
     * super.onMeasure measures the child button views first; their sizes set the header tap bounds
     * below. cellRect is a square of side min(cellWidth, cellHeight) centred in the cell.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // For width 1080, inset 75, height 900 and grid top 165, cellWidth is (1080 - 150) / 7 ≈
        // 132.9 and cellHeight is (900 - 165) / 6 = 122.5.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        cellWidth = (measuredWidth - calendarHorizontalPadding * 2) / 7
        cellHeight = (measuredHeight - getGridTop()) / 6
        if (cellWidth > cellHeight) {
            cellRect.top = 0f
            cellRect.left = (cellWidth - cellHeight) * 0.5f
            cellRect.bottom = cellHeight
            cellRect.right = cellRect.left + cellHeight
        } else {
            cellRect.left = 0f
            cellRect.top = (cellHeight - cellWidth) * 0.5f
            cellRect.bottom = cellRect.top + cellWidth
            cellRect.right = cellWidth
        }
        // Each tap area is anchored at the top of the header inside its side inset and sized to
        // the button's measured size.
        rightButtonView?.let {
            rightButtonBounds.set(measuredWidth - calendarHorizontalPadding - it.measuredWidth, 0f,
                measuredWidth - calendarHorizontalPadding, it.measuredHeight.toFloat())
        }
        leftButtonView?.let {
            buttonBounds.set(calendarHorizontalPadding, 0f, calendarHorizontalPadding + it.measuredWidth, it.measuredHeight.toFloat())
        }
    }

    /**
     * Removes any buttons added earlier, and each new view becomes a child of this layout.
     */
    fun setNavigationButtons(leftButton: View, rightButton: View) {
        replaceNavigationView(leftButtonView, leftButton)
        leftButtonView = leftButton
        replaceNavigationView(rightButtonView, rightButton)
        rightButtonView = rightButton
    }

    @Throws(ParseException::class)
    fun setActiveBooking(dates: HashMap<Int, String>) {
        eventDates = dates

        rebuildMonths()
    }

    /**
     * Compares the argument with each dateString in the utcFormat form, considering only cells on
     * their own month's page. The match becomes selectedCell without its selected flag being set,
     * and its page scrolls into view. If nothing matches, nothing changes.
     */
    fun setDefaultSelectedDate(default: String) {
        for (month in months.values) {
            for (day in month.days) {
                if (default == day.dateString && day.monthPosition == MonthPosition.CURRENT) {
                    selectedCell = day
                    selectMonth(month.monthIndex, true, false)
                    return
                }
            }
        }
    }

    @Throws(ParseException::class)
    fun setFutureMonths(count: Int) {
        numberOfFutureMonths = count

        rebuildMonths()
    }

    fun setListener(calendarViewListener: CalendarListener) {}

    fun setMaxNumberOfMonthsOnFling(numberOfMonths: Int) {
        maxPagesOnFling = numberOfMonths
    }

    enum class MonthPosition { PREVIOUS, CURRENT, NEXT }

    enum class DateStatus { PAST, TODAY, FUTURE, YESTERDAY }

    /**
     * One grid cell. dateString is the utcFormat string of the cell's midnight and serves as the
     * key for selection matching.
     */
    class DayCell(val dayLabel: String, val dateString: String, val monthPosition: MonthPosition,
                  val dateStatus: DateStatus, val hasEvent: Boolean) { var selected: Boolean = false }

    /**
     * One page's title labels and its 42 cells in row-major order. dayAt returns null for any
     * index outside the list, including negative ones.
     */
    private class MonthPage(val monthIndex: Int, val yearLabel: String, val monthLabel: String) {
        val days = ArrayList<DayCell>()

        fun dayAt(gridIndex: Int): DayCell? {
            return days.getOrNull(gridIndex)
        }
    }
}
