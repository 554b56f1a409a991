package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import nz.co.brarora.appcommons.ui.dashboardredesign.DrdActionButton
import nz.co.selvovik.R

/**
 * View binding for layout retry, written by hand (no binding generator runs here): inflates the
 * layout and holds the views its callers read.
 */
class RetryBinding private constructor(
    val root: LinearLayout,
    val errorButton: DrdActionButton
) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): RetryBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): RetryBinding {
            val view = inflater.inflate(R.layout.retry, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): RetryBinding = RetryBinding(
            view as LinearLayout,
            view.required(R.id.errorButton)
        )
    }
}

/** Finds a required child, failing with the missing id's name as generated bindings do. */
private fun <T : View> View.required(id: Int): T =
    findViewById(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
