/*
 * Shows a selected date between a prev and a next control and lets the user change it, either by
 * stepping or by tapping the date to open a picker dialog. Mode and format come from the styled
 * type attribute (0 day-by-day with a full date, 1 year-by-year with the year only), read once in
 * init. The shared selected Calendar is changed by onClick, onDateSet and setValue; showDate then
 * redraws the text and hides the arrows at the earliest and latest bounds. The bounds are
 * optional; without them, today stands in as the upper limit. The child views are resolved lazily,
 * so the layout must be inflated before any of them is touched.
 */
package nz.co.brarora.appcommons.ui

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet
import android.view.View
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.DatePicker
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.util.setLeftDrawable
import app.ui.util.viewDpToPxInt
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import sh.R.dimen as ResDimen
import sh.R.drawable as ResDrawable
import sh.R.id as ResId
import sh.R.layout as ResLayout
import sh.R.string as ResString
import sh.R.styleable as ResStyleable
import app.ui.DateSelectionChangedListener

class DateSelectorView constructor(
    context: Context,
    attrs: AttributeSet
) : FrameLayout(context, attrs), View.OnClickListener, DatePickerDialog.OnDateSetListener {

    /**
     * This determine how the displayed date should look like.
     */
    enum class DisplayMode {
        YEAR,
        COMPLETE
    }

    // The listener is accepted but not stored.
    fun setDateSelectionChangedListener(listener: DateSelectionChangedListener) {}

    /**
     * Set the earliest date which can be selected.
     */
    fun setEarliestDate(newDate: Date) {
        // The time of day is reset to 00:01, but the seconds and milliseconds of newDate are kept;
        // this instant becomes the picker's minDate.
        earliestDate = Calendar.getInstance()
        earliestDate?.time = newDate
        earliestDate?.set(Calendar.HOUR_OF_DAY, 0)
        earliestDate?.set(Calendar.MINUTE, 1)
    }

    /**
     * Set the latest date which can be selected.
     */
    fun setLatestDate(date: Date) {
        // Kept exactly as given; it caps the picker's maxDate, the last year in the year list and
        // the next arrow in updateNextVisibility.
        latestDate = Calendar.getInstance()
        latestDate?.time = date
    }

    /**
     * Set the value of the view.
     */
    fun setValue(newDate: Date?) {
        // A null date returns here and leaves the view unchanged. Only the next arrow is
        // recomputed; prev visibility is set only by showDate.
        selected.time = newDate ?: return
        dateView.text = format?.format(newDate)
        updateNextVisibility(selected)
    }

    /**
     * Both bounds stay null until their setters are called, and every reader handles null.
     */
    private var earliestDate: Calendar? = null
    private var latestDate: Calendar? = null
    private val prevView: View by lazy { findViewById<View>(ResId.prev) }
    private val dateView: TextView by lazy { findViewById<TextView>(ResId.date) }
    private val nextView: View by lazy { findViewById<View>(ResId.next) }
    /**
     * today is refreshed to the current time at init and on each date tap; it is not kept up to
     * date otherwise.
     */
    private var today: Calendar
    private var selected: Calendar
    private var mode: DisplayMode
    private var format: SimpleDateFormat?

    override fun onClick(v: View) {
        val id = v.id
        // Stepping itself checks no bound; only the arrow visibility set in showDate stops the
        // user from passing one. Calendar.add rolls over across fields, so stepping back a day
        // from 1 March gives the last day of February.
        if (id == ResId.prev) {
            when (mode) {
                DisplayMode.COMPLETE -> selected.add(
                    Calendar.DAY_OF_MONTH,
                    -1
                )
                DisplayMode.YEAR -> selected.add(Calendar.YEAR, -1)
            }
            showDate(selected)
        } else if (id == ResId.next) {
            when (mode) {
                DisplayMode.COMPLETE -> selected.add(
                    Calendar.DAY_OF_MONTH,
                    +1
                )
                DisplayMode.YEAR -> selected.add(Calendar.YEAR, +1)
            }
            showDate(selected)
        } else if (id == ResId.date) {
            // Refreshed before the dialogs use it as their default upper limit.
            today.time = Date()
            when (mode) {
                DisplayMode.YEAR -> {
                    val earliest = earliestDate
                    // In YEAR mode, tapping the date does nothing until setEarliestDate has been
                    // called.
                    if (earliest != null) {
                        val builder = AlertDialog.Builder(context)
                        builder.setCustomTitle(
                            View.inflate(
                                context,
                                ResLayout.yearPickerTitle,
                                null
                            )
                        )
                        builder.setNegativeButton(
                            ResString.cancel
                        ) { dialog: DialogInterface, which: Int -> dismissDialog(dialog, which) }
                        val latest = latestDate ?: today
                        val latestYear = latest[Calendar.YEAR]
                        val earliestYear = earliest[Calendar.YEAR]
                        val years: MutableList<String> = ArrayList<String>()
                        // The range is inclusive: an earliest year of 2015 and a latest of 2020
                        // give 6 entries, "2015" to "2020". If the latest year is before the
                        // earliest, the count is zero or negative and the list is empty.
                        val yearCount = latestYear - earliestYear + 1
                        for (i in 0 until yearCount) {
                            years.add((earliestYear + i).toString())
                        }
                        val arrayAdapter =
                            ArrayAdapter(context, ResLayout.yearPickerItem, years)
                        builder.setAdapter(arrayAdapter) { dialog: DialogInterface, which: Int ->
                            this@DateSelectorView.selectYear(
                                years,
                                dialog,
                                which
                            )
                        }
                        val dialog: Dialog = builder.create()
                        dialog.show()
                        // The width is set after show(): the shown window's attributes are copied
                        // and only the width is changed, to 230 dp.
                        val window = dialog.window
                        if (window != null) {
                            val lp = WindowManager.LayoutParams()
                            lp.copyFrom(window.attributes)
                            lp.width = viewDpToPxInt(this, 230)
                            window.attributes = lp
                        }
                    }
                }
                DisplayMode.COMPLETE -> {
                    val dialog = DatePickerDialog(
                        context, this, selected[Calendar.YEAR],
                        selected[Calendar.MONTH], selected[Calendar.DAY_OF_MONTH]
                    )
                    // today is the default maximum. It is replaced below if latestDate is set,
                    // while earliestDate sets the minimum.
                    dialog.datePicker.maxDate = today.time.time
                    val earliest = earliestDate
                    if (earliest != null) {
                        dialog.datePicker.minDate = earliest.time.time
                    }
                    val latest = latestDate
                    if (latest != null) {
                        dialog.datePicker.maxDate = latest.time.time
                    }
                    dialog.show()
                }
            }
        }
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // Starts from the current moment, so the time of day on the result is now, not the old
        // selection's time.
        val calendar = Calendar.getInstance()
        calendar[Calendar.YEAR] = year
        calendar[Calendar.MONTH] = month
        calendar[Calendar.DAY_OF_MONTH] = dayOfMonth
        when (mode) {
            DisplayMode.COMPLETE -> {
                // Nothing changes unless the day differs. Months are zero-based here, as in
                // Calendar, so the comparison is direct.
                if (year != selected[Calendar.YEAR]
                    || month != selected[Calendar.MONTH]
                    || dayOfMonth != selected[Calendar.DAY_OF_MONTH]
                ) {
                    selected.time = calendar.time
                    showDate(calendar)
                }
            }
            DisplayMode.YEAR -> {
                // Only the year is compared. Via selectYear, the month is today's and the day is
                // 1, so picking "2018" on 15 June gives 1 June 2018.
                if (year != selected[Calendar.YEAR]) {
                    selected.time = calendar.time
                    showDate(calendar)
                }
            }
            else -> {}
        }
    }

    private fun updateNextVisibility(newCalendar: Calendar) {
        // The next arrow hides only on the latest day or later within the latest month. With
        // latest = 10 May, 9 May shows it, 10 May hides it and any date in April shows it.
        val latest = latestDate ?: today
        val newMonth = newCalendar[Calendar.MONTH]
        val todayMonth = latest[Calendar.MONTH]
        if (newMonth != todayMonth || newCalendar[Calendar.YEAR] != latest[Calendar.YEAR]) {
            nextView.visibility = View.VISIBLE
        } else {
            nextView.visibility = if (newCalendar[Calendar.DAY_OF_MONTH] >= latest[Calendar.DAY_OF_MONTH]) {
                INVISIBLE
            } else {
                VISIBLE
            }
        }
    }

    private fun showDate(newCalendar: Calendar) {
        val date = newCalendar.time
        dateView.text = format?.format(date)
        when (mode) {
            // In YEAR mode the next arrow uses today's year, not latestDate: it shows only while
            // the year is before the current one.
            DisplayMode.COMPLETE -> {updateNextVisibility(newCalendar)
            }
            DisplayMode.YEAR -> nextView.visibility =
                if (newCalendar[Calendar.YEAR] < today[Calendar.YEAR]) {
                    VISIBLE
                } else {
                    INVISIBLE
                }
        }
        val earliest = earliestDate
        // Without an earliest date, prev keeps whatever visibility it had.
        if (earliest != null) {
            when (mode) {
                // The day is compared only inside the earliest month: with earliest = 5 March, 6
                // March shows prev and 5 March hides it, while any date in another month shows it.
                DisplayMode.COMPLETE -> if (newCalendar[Calendar.MONTH] == earliest[Calendar.MONTH]
                    && newCalendar[Calendar.YEAR] == earliest[Calendar.YEAR]
                ) {
                    prevView.visibility =
                        if (newCalendar[Calendar.DAY_OF_MONTH] > earliest[Calendar.DAY_OF_MONTH]) {
                            VISIBLE
                        } else {
                            INVISIBLE
                        }
                } else {
                    prevView.visibility = VISIBLE
                }
                DisplayMode.YEAR -> prevView.visibility =
                    if (newCalendar[Calendar.YEAR] > earliest[Calendar.YEAR]) {
                        VISIBLE
                    } else {
                        INVISIBLE
                    }
            }
        }
    }

    /**
     * Type 0 means COMPLETE and 1 means YEAR; any other value from the layout attribute throws
     * during construction.
     */
    private fun setType(type: Int) {
        when (type) {
            0 -> {
                mode = DisplayMode.COMPLETE
                format = COMPLETE_DATE_FORMAT
            }
            1 -> {
                mode = DisplayMode.YEAR
                format = YEAR_DATE_FORMAT
                // In YEAR mode the next arrow starts GONE and appears only after showDate finds a
                // year before the current one.
                nextView.visibility = GONE
            }
            else -> throw IllegalArgumentException("type is not supported")
        }
    }

    private fun dismissDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    private fun selectYear(years: List<String>, dialog: DialogInterface, which: Int) {
        // which is the tapped row, so it indexes the same list the adapter shows.
        val chosenYear = years[which]
        onDateSet(null, chosenYear.toInt(), today[Calendar.MONTH], 1)
        dialog.dismiss()
    }

    companion object {
        /**
         * One shared instance of each format serves every view, and each uses the device's default
         * locale. The complete form reads like "Mon, 03 June 2024" in English.
         */
        @JvmStatic
        val COMPLETE_DATE_FORMAT = SimpleDateFormat("EEE, dd MMMM yyyy")
        @JvmStatic
        val YEAR_DATE_FORMAT = SimpleDateFormat("yyyy")
    }

    init {
        today = Calendar.getInstance()
        selected = Calendar.getInstance()
        mode = DisplayMode.COMPLETE
        format = COMPLETE_DATE_FORMAT
        // Must come before the first access to dateView, prevView or nextView, since the lazy
        // lookups search the inflated children.
        View.inflate(context, ResLayout.dateSelectorView, this)
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        setPadding(
            0, context.resources.getDimensionPixelSize(
                ResDimen.dateSelectorPadding
            ),
            0, context.resources.getDimensionPixelSize(
                ResDimen.dateSelectorPadding)
        )
        dateView.setLeftDrawable(ResDrawable.dateIcon)
        dateView.compoundDrawablePadding = viewDpToPxInt(this, 3)
        prevView.setOnClickListener(this)
        dateView.setOnClickListener(this)
        nextView.setOnClickListener(this)
        // The type attribute defaults to 0, so COMPLETE is used when the layout sets none. The
        // TypedArray is recycled once the value has been read.
        val a = context.obtainStyledAttributes(attrs, ResStyleable.DateSelectorView, 0, 0)
        setType(
            a.getInt(
                ResStyleable.DateSelectorView_type,
                0
            )
        )
        a.recycle()
        today.time = Date()
        // Shows the current date as the first value; arrow visibility is not computed until a
        // later step or setValue.
        dateView.text = format?.format(selected.time)
    }
}
