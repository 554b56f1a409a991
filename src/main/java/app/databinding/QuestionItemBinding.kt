package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import nz.co.brarora.appcommons.ui.dashboardredesign.DrdRadioButton
import nz.co.selvovik.R

/**
 * View binding for layout question_item, written by hand (no binding generator runs here): inflates the
 * layout and holds the views its callers read.
 */
class QuestionItemBinding private constructor(
    val root: LinearLayout,
    val questionText: TextView,
    val yesRadioButton: DrdRadioButton,
    val noRadioButton: DrdRadioButton
) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): QuestionItemBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): QuestionItemBinding {
            val view = inflater.inflate(R.layout.question_item, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): QuestionItemBinding = QuestionItemBinding(
            view as LinearLayout,
            view.required(R.id.questionText),
            view.required(R.id.yesRadioButton),
            view.required(R.id.noRadioButton)
        )
    }
}

/** Finds a required child, failing with the missing id's name as generated bindings do. */
private fun <T : View> View.required(id: Int): T =
    findViewById(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
