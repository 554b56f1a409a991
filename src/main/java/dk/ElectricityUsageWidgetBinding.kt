/*
 * Inflates or wraps the electricity_usage_widget layout and resolves its fifteen named children
 * once, so callers get typed views instead of repeated lookups. Both inflate overloads end in
 * bind, which casts the root and looks up every child, failing at once if any is missing. The
 * class implements ViewBinding and keeps the root private, so it is reached only through getRoot.
 */
package dk

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import nz.co.selvovik.R

/**
 * View binding for layout electricity_usage_widget, written by hand (no binding generator runs here): inflates the
 * layout and holds the views its callers read.
 */
class ElectricityUsageWidgetBinding private constructor(
    private val rootView: LinearLayout,
    val customerTitle: TextView,
    val expandedContainer: LinearLayout,
    val widgetCardElectricityUsedTitle: TextView,
    val widgetCardElectricityUsedSubtitle: TextView,
    val widgetCardElectricityUsedValue: TextView,
    val widgetCardElectricityEstimatedTitle: TextView,
    val widgetCardElectricityEstimatedSubtitle: TextView,
    val widgetCardElectricityEstimatedValue: TextView,
    val widgetCardElectricityProgress: ProgressBar,
    val accountsContainer: RelativeLayout,
    val expandedContainerLoadingSpinner: ProgressBar,
    val expandedContainerErrorContainer: LinearLayout,
    val expandButtonContainer: LinearLayout,
    val expandToggleText: TextView,
    val detailsButton: TextView
) : ViewBinding {

    /**
     * The root field is private, so this ViewBinding override is the only way out to the inflated
     * LinearLayout.
     */
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ElectricityUsageWidgetBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ElectricityUsageWidgetBinding {
            // Inflation never attaches here, so the parent only supplies layout params and the
            // returned view is the layout's own root. With attachToRoot true, LayoutInflater would
            // return the parent instead, and the cast in bind would then apply to the wrong view.
            val view = inflater.inflate(R.layout.electricity_usage_widget, parent, false)
            // The view is attached by hand after inflation. With a null parent nothing is added
            // and no error is raised, even when attachToParent is true.
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        /**
         * If the root is not a LinearLayout, the cast throws ClassCastException. A dropped or
         * renamed child id throws NullPointerException naming that id, so layout changes fail here
         * rather than later. Arguments are positional and must stay in constructor order.
         */
        @JvmStatic
        fun bind(view: View): ElectricityUsageWidgetBinding = ElectricityUsageWidgetBinding(
            view as LinearLayout,
            view.required(R.id.customerTitle),
            view.required(R.id.expandedContainer),
            view.required(R.id.widgetCardElectricityUsedTitle),
            view.required(R.id.widgetCardElectricityUsedSubtitle),
            view.required(R.id.widgetCardElectricityUsedValue),
            view.required(R.id.widgetCardElectricityEstimatedTitle),
            view.required(R.id.widgetCardElectricityEstimatedSubtitle),
            view.required(R.id.widgetCardElectricityEstimatedValue),
            view.required(R.id.widgetCardElectricityProgress),
            view.required(R.id.accountsContainer),
            view.required(R.id.expandedContainerLoadingSpinner),
            view.required(R.id.expandedContainerErrorContainer),
            view.required(R.id.expandButtonContainer),
            view.required(R.id.expandToggleText),
            view.required(R.id.detailsButton)
        )
    }
}

/** Finds a required child, failing with the missing id's name as generated bindings do. */
private fun <T : View> View.required(id: Int): T =
    findViewById(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
