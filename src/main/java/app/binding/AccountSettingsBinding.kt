/*
 * Inflates the account settings layout and looks up each of its named child views once, so callers
 * read them as typed properties. Both inflate overloads end in bind, which also serves an already
 * inflated view. bind casts the root to LinearLayout and throws on the first id not found, so a
 * layout that lacks a view fails when bound, not when that view is first used.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import nz.co.brarora.appcommons.ui.button.ActionButton
import nz.co.brarora.appcommons.ui.dashboardredesign.DrdFeedbackView
import nz.co.brarora.appcommons.ui.errorView.ErrorView
import nz.co.selvovik.R

/**
 * View binding for layout account_settings, written by hand (no binding generator runs here): inflates the
 * layout and holds the views its callers read.
 */
class AccountSettingsBinding private constructor(
    val root: LinearLayout,
    val backButton: ImageButton,
    val loadingSpinner: ProgressBar,
    val errorView: ErrorView,
    val mainContainer: LinearLayout,
    val accountInfoTitle: TextView,
    val customerNumberTitle: TextView,
    val customerNumberValue: TextView,
    val accountEmailInfoArea: LinearLayout,
    val accountEmailTitle: TextView,
    val accountEmailInfo: ImageView,
    val accountEmailValue: TextView,
    val editEmailMessage: DrdFeedbackView,
    val editEmailButton: ActionButton,
    val postalAddressTitle: TextView,
    val postalAddressValue: TextView,
    val emailPermissionsTitle: TextView,
    val marketingInfoArea: LinearLayout,
    val marketingTitle: TextView,
    val marketingInfo: ImageView,
    val marketingToggle: ImageView,
    val billViaEmailTitle: TextView,
    val billViaEmailDescription: TextView,
    val separatorView: View,
    val tick: ImageView,
    val eBillingBlock: LinearLayout,
    val ebillsAccountEmail: TextView,
    val turnOnEbillButton: ActionButton
) {

    companion object {
        /**
         * With a null parent, the root's layout attributes from the XML are not turned into layout
         * params.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): AccountSettingsBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): AccountSettingsBinding {
            // Passing the parent lets its layout params be built from the XML. Attaching is done
            // separately because inflate with attach set returns the parent, while bind needs the
            // inflated root.
            val view = inflater.inflate(R.layout.account_settings, parent, false)
            // If attachToParent is true but parent is null, the view is returned unattached.
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        /**
         * Throws ClassCastException when the given view is not a LinearLayout. Throws
         * NullPointerException naming the resource of the first required id not found among the
         * view and its descendants.
         */
        @JvmStatic
        fun bind(view: View): AccountSettingsBinding = AccountSettingsBinding(
            view as LinearLayout,
            view.required(R.id.backButton),
            view.required(R.id.loadingSpinner),
            view.required(R.id.errorView),
            view.required(R.id.mainContainer),
            view.required(R.id.accountInfoTitle),
            view.required(R.id.customerNumberTitle),
            view.required(R.id.customerNumberValue),
            view.required(R.id.accountEmailInfoArea),
            view.required(R.id.accountEmailTitle),
            view.required(R.id.accountEmailInfo),
            view.required(R.id.accountEmailValue),
            view.required(R.id.editEmailMessage),
            view.required(R.id.editEmailButton),
            view.required(R.id.postalAddressTitle),
            view.required(R.id.postalAddressValue),
            view.required(R.id.emailPermissionsTitle),
            view.required(R.id.marketingInfoArea),
            view.required(R.id.marketingTitle),
            view.required(R.id.marketingInfo),
            view.required(R.id.marketingToggle),
            view.required(R.id.billViaEmailTitle),
            view.required(R.id.billViaEmailDescription),
            view.required(R.id.separatorView),
            view.required(R.id.tick),
            view.required(R.id.eBillingBlock),
            view.required(R.id.ebillsAccountEmail),
            view.required(R.id.turnOnEbillButton)
        )
    }
}

/** Finds a required child, failing with the missing id's name as generated bindings do. */
private fun <T : View> View.required(id: Int): T =
    findViewById(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
