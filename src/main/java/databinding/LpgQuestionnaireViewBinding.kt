package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import nz.co.selvovik.R

/**
 * View binding for layout lpg_questionnaire_view, written by hand (no binding generator runs here): inflates the
 * layout and holds the views its callers read.
 */
class LpgQuestionnaireViewBinding private constructor(
    val root: LinearLayout,
    val titleText: TextView,
    val yesText: TextView,
    val noText: TextView
) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): LpgQuestionnaireViewBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LpgQuestionnaireViewBinding {
            val view = inflater.inflate(R.layout.lpg_questionnaire_view, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): LpgQuestionnaireViewBinding = LpgQuestionnaireViewBinding(
            view as LinearLayout,
            view.required(R.id.titleText),
            view.required(R.id.yesText),
            view.required(R.id.noText)
        )
    }
}

/** Finds a required child, failing with the missing id's name as generated bindings do. */
private fun <T : View> View.required(id: Int): T =
    findViewById(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
