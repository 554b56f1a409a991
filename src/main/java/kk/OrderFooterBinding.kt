package kk

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import nz.co.brarora.appcommons.ui.dashboardredesign.DrdActionButton
import nz.co.selvovik.R

/**
 * View binding for layout order_footer, written by hand (no binding generator runs here): inflates the
 * layout and holds the views its callers read.
 */
class OrderFooterBinding private constructor(
    val root: LinearLayout,
    val footerMessage: TextView,
    val actionButton: DrdActionButton
) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): OrderFooterBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): OrderFooterBinding {
            val view = inflater.inflate(R.layout.order_footer, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): OrderFooterBinding = OrderFooterBinding(
            view as LinearLayout,
            view.required(R.id.footerMessage),
            view.required(R.id.actionButton)
        )
    }
}

/** Finds a required child, failing with the missing id's name as generated bindings do. */
private fun <T : View> View.required(id: Int): T =
    findViewById(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
