package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import nz.co.brarora.appcommons.ui.button.ActionButton
import nz.co.selvovik.R

/**
 * View binding for layout edit_account_email, written by hand (no binding generator runs here): inflates the
 * layout and holds the views its callers read.
 */
class EditAccountEmailBinding private constructor(
    val root: LinearLayout,
    val editEmailInput: EditText,
    val note: TextView,
    val submitButton: ActionButton
) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): EditAccountEmailBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): EditAccountEmailBinding {
            val view = inflater.inflate(R.layout.edit_account_email, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): EditAccountEmailBinding = EditAccountEmailBinding(
            view as LinearLayout,
            view.required(R.id.editEmailInput),
            view.required(R.id.note),
            view.required(R.id.submitButton)
        )
    }
}

/** Finds a required child, failing with the missing id's name as generated bindings do. */
private fun <T : View> View.required(id: Int): T =
    findViewById(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
