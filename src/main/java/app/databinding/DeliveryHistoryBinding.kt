/*
 * Binds the delivery history layout: the supply point selector with its nickname and bottle size
 * texts, the spinner, the empty and error views, and the history list. Each is found once by id,
 * so callers need no lookups.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nz.co.brarora.appcommons.ui.errorView.ErrorView
import nz.co.selvovik.R

/**
 * View binding for layout delivery_history, written by hand (no binding generator runs here): inflates the
 * layout and holds the views its callers read.
 */
class DeliveryHistoryBinding private constructor(
    val root: LinearLayout,
    val supplyPointSelector: LinearLayout,
    val nicknameText: TextView,
    val bottleSizeText: TextView,
    val loadingSpinner: ProgressBar,
    val lpgOrderHistoryEmptyView: TextView,
    val fullErrorContainer: ErrorView,
    val historyList: RecyclerView
) {

    companion object {
        /**
         * Same as inflating with no parent and no attaching, so no layout params come from a
         * parent.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): DeliveryHistoryBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DeliveryHistoryBinding {
            val view = inflater.inflate(R.layout.delivery_history, parent, false)
            // Added here rather than by inflate, since attaching through inflate would return the
            // parent, not this root.
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        /**
         * Fails fast: the root must be a LinearLayout and every id must be found, or construction
         * throws before any property can be read.
         */
        @JvmStatic
        fun bind(view: View): DeliveryHistoryBinding = DeliveryHistoryBinding(
            view as LinearLayout,
            view.required(R.id.supplyPointSelector),
            view.required(R.id.nicknameText),
            view.required(R.id.bottleSizeText),
            view.required(R.id.loadingSpinner),
            view.required(R.id.lpgOrderHistoryEmptyView),
            view.required(R.id.fullErrorContainer),
            view.required(R.id.historyList)
        )
    }
}

/** Finds a required child, failing with the missing id's name as generated bindings do. */
private fun <T : View> View.required(id: Int): T =
    findViewById(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
