/*
 * Binds the list of meter reading models to rows and chains the rows through the keyboard. Every
 * row but the last gets a Next key and the last gets Done. Pressing either key on a row that is
 * not the last opens the following row and moves focus to it. It does this by flagging the next
 * model and asking the list to rebind that row, where the view holder reads and clears the flags.
 */
package app.meter

import analytics.AnalyticsLogger
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.R

class MeterReadingAdapter(
    private val meterList: List<MeterReadingItemViewModel>,
    private var meterListener: MeterReadingListener?,
    private val analyticsTracker: AnalyticsLogger
) : RecyclerView.Adapter<MeterReadingViewHolder>() {

    // Opens and focuses the next meter on NEXT/DONE; always lets the TextView run its default action
    private fun handleEditorAction(position: Int, v: TextView?, actionId: Int, event: KeyEvent?):
        Boolean {
        if ((actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE)
            && position < itemCount - 1
        ) {
            // Example with three meters: Next on row 0 flags meterList[1], while on row 2 the
            // check above fails and nothing changes.
            meterList[position + 1].run {
                isSubmitted = true
                isFocusPending = true
            }
            notifyItemChanged(position + 1)
        }

        return false
    }

    override fun onBindViewHolder(holder: MeterReadingViewHolder, position: Int) {
        if (position < itemCount - 1)
            holder.readingInput.imeOptions = EditorInfo.IME_ACTION_NEXT
        else
            holder.readingInput.imeOptions = EditorInfo.IME_ACTION_DONE

        // A lone meter is marked non-interactive, which the view holder treats as always open with
        // no row click.
        if (itemCount == 1) {
            meterList[position].isInteractive = false
        } else {
            // for the last item, do the default action
            holder.setEditorActionListener { v, actionId, event ->
                handleEditorAction(position, v, actionId, event)
            }
        }

        // Runs after setting the listener because bind copies the stored listener onto the input.
        holder.bind(meterList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MeterReadingViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_meter_reading, parent, false)

        return MeterReadingViewHolder(itemView, meterListener, analyticsTracker)
    }

    override fun getItemCount(): Int = meterList.size
}
