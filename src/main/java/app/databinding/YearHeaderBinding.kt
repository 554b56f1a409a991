package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import nz.co.selvovik.R

/**
 * View binding for layout year_header, written by hand (no binding generator runs here): inflates the
 * layout and holds the views its callers read.
 */
class YearHeaderBinding private constructor(
    val root: LinearLayout,
    val year: TextView,
    val titleRight: TextView
) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): YearHeaderBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): YearHeaderBinding {
            val view = inflater.inflate(R.layout.year_header, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): YearHeaderBinding = YearHeaderBinding(
            view as LinearLayout,
            view.required(R.id.year),
            view.required(R.id.titleRight)
        )
    }
}

/** Finds a required child, failing with the missing id's name as generated bindings do. */
private fun <T : View> View.required(id: Int): T =
    findViewById(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
