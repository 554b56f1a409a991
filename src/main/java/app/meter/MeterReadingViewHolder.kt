/*
 * Drives one meter-reading row. bind copies a model into the views and wires the click, focus and
 * editor listeners. A text watcher registered once writes typed text back into the bound model and
 * refreshes the clear icon, hint, warning and red tint from the model's validity getters. The
 * model is shared state: row clicks and bind toggle isSubmitted, which decides whether the details
 * container is shown, and bind consumes the isFocusPending flag that the adapter sets.
 * setEditorActionListener must be called before bind, because bind attaches the stored listener to
 * the input.
 */
package app.meter

import analytics.AnalyticsEvent
import analytics.AnalyticsEvent2 as AnalyticsEventType
import analytics.AnalyticsLogger
import analytics.MeterReadEvent
import android.graphics.PorterDuff
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.meter.EnergyType.ELECTRICITY
import app.meter.EnergyType.GAS
import app.ui.util.hideKeyboard
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionManager

class MeterReadingViewHolder(
    itemView: View,
    private var meterListener: MeterReadingListener?,
    private val analyticsTracker: AnalyticsLogger
) : RecyclerView.ViewHolder(itemView) {
    private val rowLayout: ViewGroup = itemView.findViewById(R.id.meter_row)
    private val supplierIcon: ImageView = itemView.findViewById(R.id.meter_icon)
    private val supplierNameText: TextView = itemView.findViewById(R.id.meter_name)
    private val lastReadTitleText: TextView = itemView.findViewById(R.id.last_read_title)
    private val hintText: TextView = itemView.findViewById(R.id.hint_meter_reading)
    private val warningText: TextView = itemView.findViewById(R.id.warning_meter_reading)
    private val readingRangeText: TextView = itemView.findViewById(R.id.meter_last_read)
    private val serialNumberText: TextView = itemView.findViewById(R.id.meter_serial_number)
    private val detailsContainer: ViewGroup = itemView.findViewById(R.id.meter_details_container)
    private val confirmIcon: ImageView = itemView.findViewById(R.id.confirm_meter_reading_icon)
    private val clearIcon: ImageView = itemView.findViewById(R.id.clear_meter_reading_icon)
    val readingInput: EditText = itemView.findViewById(R.id.meter_reading_value)
    private var editorActionListener: TextView.OnEditorActionListener? = null

    /**
     * Model currently shown. It is null before the first bind, and while it is null the text
     * watcher and the confirm tap do nothing.
     */
    private var meterReadingModel: MeterReadingItemViewModel? = null

    init {
        // Registered once per holder rather than per bind, so after recycling it writes into
        // whichever model was bound last.
        readingInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                meterReadingModel?.run {
                    // do not reset warned if the data is just "restored"
                    if (inputText != s.toString()) {
                        isWarned = false
                    }
                    // Stored before the checks below, since isValid, isInvalid and isWarning all
                    // read inputText. For example, with maxDigits 5 the inputs "123456" and "12."
                    // are invalid while "12.3" is valid.
                    inputText = s.toString()
                    clearIcon.visibility = if (isValid) VISIBLE else GONE
                    // Fires for every change, including the setText done by bind.
                    meterListener?.onMeterDataChanged()
                    hintText.visibility = if (isInvalid) VISIBLE else INVISIBLE
                    warningText.visibility = if (isWarning) VISIBLE else GONE

                    // Invalid input tints the field red, and any other state, empty included,
                    // removes the tint.
                    if (isInvalid) {
                        readingInput.background.setColorFilter(
                            ResourcesCompat.getColor(
                                itemView.resources,
                                R.color.darkish_red, null
                            ), PorterDuff.Mode.SRC_ATOP
                        )
                    } else {
                        readingInput.background.colorFilter = null
                    }
                }
            }
        })
    }

    /**
     * A first tap opens the row and logs a select event named for gas or electricity. A tap on an
     * open row closes it only while the input is empty, clearing focus and hiding the keyboard;
     * otherwise the row stays open.
     */
    private fun onRowClick(meterReadingModel: MeterReadingItemViewModel, view: View) {
        if (!meterReadingModel.isSubmitted) {
            meterReadingModel.isSubmitted = true
            val event = AnalyticsEvent(AnalyticsEventType.SUBMIT_SIMPLE_METER_READ)

            if (meterReadingModel.supplierType == GAS) {
                event.putString("name", MeterReadEvent.SUBMIT_SIMPLE_SELECT_METER_GAS.eventName)
            } else {
                event.putString("name", MeterReadEvent.SUBMIT_SIMPLE_SELECT_METER_ELEC.eventName)
            }

            analyticsTracker.logEvent(event)
        } else {
            if (readingInput.text.isEmpty()) {
                meterReadingModel.isSubmitted = false

                readingInput.clearFocus()
                readingInput.hideKeyboard()
            }
        }

        val transition: Transition = AutoTransition()
        transition.setDuration(500L)
        transition.addTarget(detailsContainer)
        // Started before the visibility change below so that change is animated over 500 ms on the
        // details container only.
        TransitionManager.beginDelayedTransition(itemView as ViewGroup, transition)

        detailsContainer.visibility = if (meterReadingModel.isSubmitted) VISIBLE else GONE
    }

    private fun onInputFocusChanged(view: View, hasFocus: Boolean) {
        // Focus marks the whole row as selected and tints the confirm icon with the accent color.
        itemView.isSelected = hasFocus

        if (hasFocus) {
            confirmIcon.setColorFilter(
                ResourcesCompat.getColor(itemView.resources, R.color.colorAccent, null),
                PorterDuff.Mode.SRC_ATOP
            )
        } else {
            confirmIcon.colorFilter = null
        }
    }

    private fun onConfirmClick(view: View) {
        meterReadingModel?.let {
            meterListener?.onMeterReadingSubmitted(it)
        }
    }

    fun bind(meterReadingModel: MeterReadingItemViewModel) {
        // Assigned first because setText below fires the text watcher, which must write into this
        // model rather than the previous one.
        this.meterReadingModel = meterReadingModel

        serialNumberText.text = meterReadingModel.deviceId
        lastReadTitleText.text = meterReadingModel.lastReadTitle

        if (meterReadingModel.supplierType == ELECTRICITY) {
            supplierNameText.setText(R.string.supplier_electricity)
        } else {
            supplierNameText.setText(R.string.supplier_gas)
        }

        // Shows the last reading directly followed by the unit, so 1234 and "kWh" give "1234kWh".
        readingRangeText.text = "${meterReadingModel.meterLastReading}${meterReadingModel.readingUnit}"

        if (meterReadingModel.supplierType == ELECTRICITY) {
            supplierIcon.setImageResource(R.drawable.ic_meter_elec)
        } else {
            supplierIcon.setImageResource(R.drawable.ic_meter_gas)
        }

        readingInput.setText(meterReadingModel.inputText)
        // Places the cursor after the restored text.
        readingInput.setSelection(readingInput.text.length)

        if (meterReadingModel.isAutomatedReadEnabled) {
            confirmIcon.visibility = VISIBLE
        } else {
            confirmIcon.visibility = GONE
        }

        // A non-interactive row has no click handler and is forced open, so it cannot be
        // collapsed.
        if (meterReadingModel.isInteractive) {
            rowLayout.setOnClickListener { view -> onRowClick(meterReadingModel, view) }
        } else {
            rowLayout.setOnClickListener(null)
            meterReadingModel.isSubmitted = true
        }

        // Any stored text keeps the row open, while empty text clears a selected state that a
        // recycled row may still carry.
        if (meterReadingModel.inputText.isNotEmpty()) {
            meterReadingModel.isSubmitted = true
        } else {
            itemView.isSelected = false
        }

        detailsContainer.visibility = if (meterReadingModel.isSubmitted) VISIBLE else GONE

        // One-shot request set by the adapter's editor action. It is cleared so that later rebinds
        // do not take focus again.
        if (meterReadingModel.isFocusPending) {
            readingInput.requestFocus()
            meterReadingModel.isFocusPending = false
        }

        clearIcon.visibility = if (meterReadingModel.isValid) VISIBLE else GONE

        // Applies whatever setEditorActionListener stored before this bind, or null, which removes
        // a previous listener.
        readingInput.setOnEditorActionListener(editorActionListener)

        readingInput.setOnFocusChangeListener { view, hasFocus ->
            onInputFocusChanged(view, hasFocus)
        }

        confirmIcon.setOnClickListener { view -> onConfirmClick(view) }

        warningText.visibility = if (meterReadingModel.isWarning) VISIBLE else GONE
        hintText.visibility = if (meterReadingModel.isInvalid) VISIBLE else INVISIBLE
    }

    fun setEditorActionListener(listener: TextView.OnEditorActionListener?) {
        editorActionListener = listener
    }
}
