/*
 * Inflates the maintenance layout and looks up each child by id, failing at bind time if any is
 * missing. The root ConstraintLayout also fills errorLayout and errorContainer. The timestamp row
 * is bound from its own view into a nested TimestampLayout.
 */
package common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import nz.co.brarora.appcommons.ui.dashboardredesign.DrdActionButton
import nz.co.selvovik.R

/**
 * View binding for layout maintenance, written by hand (no binding generator runs here): inflates the
 * layout and holds the views its callers read.
 */
class MaintenanceBinding private constructor(
    val root: ConstraintLayout,
    val errorLayout: ConstraintLayout,
    val errorContainer: ConstraintLayout,
    val errorIcon: ImageView,
    val errorTitle: TextView,
    val errorDescription: TextView,
    val errorMessage: TextView,
    val timestampLayout: TimestampLayout,
    val actionsLayout: LinearLayout,
    val errorButton: DrdActionButton
) {

    /** The timestamp row inside the maintenance layout. */
    class TimestampLayout private constructor(
        val root: View,
        val timestampRefreshLayout: LinearLayout,
        val timestampText: TextView
    ) {
        companion object {
            /**
             * Looks its children up within the given row view only, not the whole layout.
             */
            fun bind(view: View): TimestampLayout = TimestampLayout(
                view,
                view.required(R.id.timestampRefreshLayout),
                view.required(R.id.timestampText)
            )
        }
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): MaintenanceBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): MaintenanceBinding {
            // Inflated without attaching, so inflate returns the layout's root for bind rather
            // than the parent. Attachment is then done by hand.
            val view = inflater.inflate(R.layout.maintenance, parent, false)
            // A null parent with attachToParent true is skipped without error.
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        /**
         * Throws ClassCastException if the view is not a ConstraintLayout, and
         * NullPointerException naming the id of any missing child.
         */
        @JvmStatic
        fun bind(view: View): MaintenanceBinding = MaintenanceBinding(
            view as ConstraintLayout,
            view,
            view,
            view.required(R.id.errorIcon),
            view.required(R.id.errorTitle),
            view.required(R.id.errorDescription),
            view.required(R.id.errorMessage),
            TimestampLayout.bind(view.required<View>(R.id.timestampLayout)),
            view.required(R.id.actionsLayout),
            view.required(R.id.errorButton)
        )
    }
}

/** Finds a required child, failing with the missing id's name as generated bindings do. */
private fun <T : View> View.required(id: Int): T =
    findViewById(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
