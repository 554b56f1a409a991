package ei

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import nz.co.selvovik.R

/**
 * View binding for layout drd_header_view, written by hand (no binding generator runs here): inflates the
 * layout and holds the views its callers read.
 */
class DrdHeaderViewBinding private constructor(
    val root: LinearLayout,
    val headerContainer: LinearLayout,
    val toolbar: MaterialToolbar,
    val tabLayout: TabLayout
) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): DrdHeaderViewBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DrdHeaderViewBinding {
            val view = inflater.inflate(R.layout.drd_header_view, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): DrdHeaderViewBinding = DrdHeaderViewBinding(
            view as LinearLayout,
            view.required(R.id.headerContainer),
            view.required(R.id.toolbar),
            view.required(R.id.tabLayout)
        )
    }
}

/** Finds a required child, failing with the missing id's name as generated bindings do. */
private fun <T : View> View.required(id: Int): T =
    findViewById(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
