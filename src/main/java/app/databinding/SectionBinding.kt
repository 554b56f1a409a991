package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import nz.co.selvovik.R

/**
 * View binding for layout section, written by hand (no binding generator runs here): inflates the
 * layout and holds the views its callers read.
 */
class SectionBinding private constructor(
    val root: LinearLayout
) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): SectionBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SectionBinding {
            val view = inflater.inflate(R.layout.section, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): SectionBinding = SectionBinding(
            view as LinearLayout
        )
    }
}

/** Finds a required child, failing with the missing id's name as generated bindings do. */
private fun <T : View> View.required(id: Int): T =
    findViewById(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
