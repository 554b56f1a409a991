/*
 * Inflates or wraps the order_entry layout and resolves its sixteen named children into typed
 * properties, including a DrdStatusTagView and a DrdPizzaTrackerView. Both inflate overloads end
 * in bind, so every child is checked before the binding exists.
 */
package kk

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import nz.co.brarora.appcommons.ui.dashboardredesign.DrdPizzaTrackerView
import nz.co.brarora.appcommons.ui.dashboardredesign.DrdStatusTagView
import nz.co.selvovik.R

/**
 * View binding for layout order_entry, written by hand (no binding generator runs here): inflates the
 * layout and holds the views its callers read.
 */
class OrderEntryBinding private constructor(
    val root: LinearLayout,
    val entryCounter: LinearLayout,
    val entryIndex: TextView,
    val orderDate: TextView,
    val statusTag: DrdStatusTagView,
    val statusIcon: ImageView,
    val statusInfo: TextView,
    val estimatedDelivery: TextView,
    val bottles: TextView,
    val pizzaTracker: DrdPizzaTrackerView,
    val referenceContainer: LinearLayout,
    val referenceNumber: TextView,
    val failureContainer: LinearLayout,
    val failureIcon: ImageView,
    val failureTitle: TextView,
    val failureDescription: TextView,
    val supportPhone: TextView
) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): OrderEntryBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): OrderEntryBinding {
            // Attaching is always false here, so the returned view is the layout root rather than
            // the parent that LayoutInflater would return when attaching. The parent still
            // supplies layout params for the root.
            val view = inflater.inflate(R.layout.order_entry, parent, false)
            // The parent is optional. With null and attachToParent true, the view is simply left
            // unattached.
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        /**
         * The root must be a LinearLayout, or the cast throws. Each required lookup throws
         * NullPointerException naming the missing id. The sixteen lookups are positional, so
         * reordering constructor parameters without reordering these would hand views to the wrong
         * properties or fail on type.
         */
        @JvmStatic
        fun bind(view: View): OrderEntryBinding = OrderEntryBinding(
            view as LinearLayout,
            view.required(R.id.entryCounter),
            view.required(R.id.entryIndex),
            view.required(R.id.orderDate),
            view.required(R.id.statusTag),
            view.required(R.id.statusIcon),
            view.required(R.id.statusInfo),
            view.required(R.id.estimatedDelivery),
            view.required(R.id.bottles),
            view.required(R.id.pizzaTracker),
            view.required(R.id.referenceContainer),
            view.required(R.id.referenceNumber),
            view.required(R.id.failureContainer),
            view.required(R.id.failureIcon),
            view.required(R.id.failureTitle),
            view.required(R.id.failureDescription),
            view.required(R.id.supportPhone)
        )
    }
}

/** Finds a required child, failing with the missing id's name as generated bindings do. */
private fun <T : View> View.required(id: Int): T =
    findViewById(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
