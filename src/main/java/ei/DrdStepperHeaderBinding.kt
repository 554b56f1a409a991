package ei

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.material.appbar.MaterialToolbar
import nz.co.selvovik.R

/**
 * View binding for layout drd_stepper_header, written by hand (no binding generator runs here): inflates the
 * layout and holds the views its callers read.
 */
class DrdStepperHeaderBinding private constructor(
    val root: LinearLayout,
    val toolbar: MaterialToolbar,
    val navigation: ImageButton,
    val title: TextView,
    val subtitle: TextView,
    val progressView: ProgressBar
) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): DrdStepperHeaderBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DrdStepperHeaderBinding {
            val view = inflater.inflate(R.layout.drd_stepper_header, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): DrdStepperHeaderBinding = DrdStepperHeaderBinding(
            view as LinearLayout,
            view.required(R.id.toolbar),
            view.required(R.id.navigation),
            view.required(R.id.title),
            view.required(R.id.subtitle),
            view.required(R.id.progressView)
        )
    }
}

/** Finds a required child, failing with the missing id's name as generated bindings do. */
private fun <T : View> View.required(id: Int): T =
    findViewById(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
