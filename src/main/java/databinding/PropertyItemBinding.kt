package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import nz.co.selvovik.R

/**
 * View binding for layout property_item, written by hand (no binding generator runs here): inflates the
 * layout and holds the views its callers read.
 */
class PropertyItemBinding private constructor(
    val root: LinearLayout,
    val itemLayout: LinearLayout,
    val imageView: ImageView,
    val titleText: TextView,
    val subtitleText: TextView,
    val imageButton: ImageButton
) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): PropertyItemBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PropertyItemBinding {
            val view = inflater.inflate(R.layout.property_item, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): PropertyItemBinding = PropertyItemBinding(
            view as LinearLayout,
            view.required(R.id.itemLayout),
            view.required(R.id.imageView),
            view.required(R.id.titleText),
            view.required(R.id.subtitleText),
            view.required(R.id.imageButton)
        )
    }
}

/** Finds a required child, failing with the missing id's name as generated bindings do. */
private fun <T : View> View.required(id: Int): T =
    findViewById(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
