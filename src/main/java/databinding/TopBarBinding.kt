package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import nz.co.selvovik.R

/**
 * View binding for layout top_bar, written by hand (no binding generator runs here): inflates the
 * layout and holds the views its callers read.
 */
class TopBarBinding private constructor(
    val root: LinearLayout,
    val statusBarView: View,
    val titleView: TextView,
    val tortanoView: ImageView,
    val bannerView: ImageView
) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): TopBarBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): TopBarBinding {
            val view = inflater.inflate(R.layout.top_bar, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): TopBarBinding = TopBarBinding(
            view as LinearLayout,
            view.required(R.id.statusBarView),
            view.required(R.id.titleView),
            view.required(R.id.tortanoView),
            view.required(R.id.bannerView)
        )
    }
}

/** Finds a required child, failing with the missing id's name as generated bindings do. */
private fun <T : View> View.required(id: Int): T =
    findViewById(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
