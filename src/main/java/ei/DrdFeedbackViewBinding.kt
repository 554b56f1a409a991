package ei

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import nz.co.selvovik.R

/**
 * View binding for layout drd_feedback_view, written by hand (no binding generator runs here): inflates the
 * layout and holds the views its callers read.
 */
class DrdFeedbackViewBinding private constructor(
    val root: LinearLayout,
    val feedbackContainer: LinearLayout,
    val feedbackIcon: ImageView,
    val title: TextView,
    val subtitle: TextView
) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): DrdFeedbackViewBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DrdFeedbackViewBinding {
            val view = inflater.inflate(R.layout.drd_feedback_view, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): DrdFeedbackViewBinding = DrdFeedbackViewBinding(
            view as LinearLayout,
            view.required(R.id.feedbackContainer),
            view.required(R.id.feedbackIcon),
            view.required(R.id.title),
            view.required(R.id.subtitle)
        )
    }
}

/** Finds a required child, failing with the missing id's name as generated bindings do. */
private fun <T : View> View.required(id: Int): T =
    findViewById(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
