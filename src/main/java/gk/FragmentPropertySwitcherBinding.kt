package gk

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import nz.co.selvovik.R

/**
 * View binding for layout fragment_property_switcher, written by hand (no binding generator runs here): inflates the
 * layout and holds the views its callers read.
 */
class FragmentPropertySwitcherBinding private constructor(
    val root: LinearLayout,
    val viewIgnoringColor: View,
    val txtPropertyAddress: TextView,
    val iconButtonSwitcherBt: ImageButton,
    val iconButtonWifi: ImageButton,
    val iconButtonSwitcherNotify: ImageButton
) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FragmentPropertySwitcherBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentPropertySwitcherBinding {
            val view = inflater.inflate(R.layout.fragment_property_switcher, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): FragmentPropertySwitcherBinding = FragmentPropertySwitcherBinding(
            view as LinearLayout,
            view.required(R.id.viewIgnoringColor),
            view.required(R.id.txtPropertyAddress),
            view.required(R.id.iconButtonSwitcherBt),
            view.required(R.id.iconButtonWifi),
            view.required(R.id.iconButtonSwitcherNotify)
        )
    }
}

/** Finds a required child, failing with the missing id's name as generated bindings do. */
private fun <T : View> View.required(id: Int): T =
    findViewById(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
