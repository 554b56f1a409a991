package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import nz.co.selvovik.R

/**
 * View binding for layout delivery_item, written by hand (no binding generator runs here): inflates the
 * layout and holds the views its callers read.
 */
class DeliveryItemBinding private constructor(
    val root: LinearLayout,
    val topLine: View,
    val itemText: TextView,
    val date: TextView,
    val bottles: TextView,
    val status: TextView,
    val days: TextView,
    val bottomLine: View
) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): DeliveryItemBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DeliveryItemBinding {
            val view = inflater.inflate(R.layout.delivery_item, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): DeliveryItemBinding = DeliveryItemBinding(
            view as LinearLayout,
            view.required(R.id.topLine),
            view.required(R.id.itemText),
            view.required(R.id.date),
            view.required(R.id.bottles),
            view.required(R.id.status),
            view.required(R.id.days),
            view.required(R.id.bottomLine)
        )
    }
}

/** Finds a required child, failing with the missing id's name as generated bindings do. */
private fun <T : View> View.required(id: Int): T =
    findViewById(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
