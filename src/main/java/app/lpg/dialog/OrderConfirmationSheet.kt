/*
 * Shows a bottom sheet summarising a confirmed LPG order, with a confirmation title and one or two
 * description rows. The companion show builds the sheet, stores the confirmation and dismiss
 * callback through private setters, and only then hands it to the fragment manager, because
 * inflateContent reads the stored confirmation. Each description row is inflated into a container
 * and gets styled text when styling ranges exist. Dismissal runs the base behaviour first and then
 * the caller's callback.
 */
package app.lpg.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.popup.ActionBottomSheet
import app.resources.R.layout as LayoutRes
import app.resources.R.string as StringRes
import app.resources.R.id as ViewIds
import app.ui.util.setStyledText
import nz.co.brarora.appcommons.ui.StyledString
import nz.co.sydedex.lpg.domain.model.LpgOrderConfirmation

class OrderConfirmationSheet(
    context: Context,
    title: String
) : ActionBottomSheet(
    title,
    context.getString(StringRes.confirmationButton)
) {

    private lateinit var orderConfirmationContainer: LinearLayout
    private lateinit var orderConfirmationTitleTextView: TextView
    /**
     * Set only through setOrderConfirmation; reading it in inflateContent before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var orderConfirmation: LpgOrderConfirmation
    private lateinit var onDismissListener: () -> Unit

    override fun inflateContent(inflater: LayoutInflater, container: ViewGroup) {
        inflater.inflate(LayoutRes.orderConfirmationLayout, container).let { view ->
            orderConfirmationContainer = view.findViewById(ViewIds.orderConfirmationContainer)
            orderConfirmationTitleTextView = view.findViewById(ViewIds.orderConfirmationTitleTextView)

            // Empties the container, dropping any children the layout itself put there, so it
            // holds only the rows added below.
            orderConfirmationContainer.removeAllViews()

            orderConfirmation.confirmation.also {
                orderConfirmationTitleTextView.text = it.title
                addDescriptionView(inflater, it.description, it.descriptionSubstrings)
            }

            // The notice row follows the confirmation row and is added only when
            // showDeliverySuccessNotice is true, so the container ends with one or two rows.
            orderConfirmation.orderDeliverySuccessNotice.also {
                if (it.showDeliverySuccessNotice) {
                    addDescriptionView(inflater, it.description, it.descriptionSubstrings)
                }
            }
        }
    }

    private fun addDescriptionView(
        inflater: LayoutInflater,
        description: String,
        descriptionSubstrings: List<StyledString>?
    ) {
        inflater.inflate(LayoutRes.descriptionLayout, null).let {
            orderConfirmationContainer.addView(it)
            val textView = it.findViewById<TextView>(ViewIds.descriptionTextView)

            // Check if we have substrings to style and use setStyledText function if so
                if (!descriptionSubstrings.isNullOrEmpty()) {
                    textView.setStyledText(description, descriptionSubstrings)
                } else {
                    textView.text = description
                }
        }
    }

    private fun setOnDismissListener(onDismissListener: () -> Unit) {
        this.onDismissListener = onDismissListener
    }

    private fun setOrderConfirmation(orderConfirmation: LpgOrderConfirmation) {
        this.orderConfirmation = orderConfirmation
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the base dismissal; onDismissListener is lateinit, so it must have been set
        // through show before the sheet is dismissed.
        onDismissListener.invoke()
    }

    companion object {
        fun show(
            activity: FragmentActivity,
            orderConfirmation: LpgOrderConfirmation,
            onDismiss: () -> Unit
        ) {
            // The sheet header title comes from orderConfirmation.title, while confirmation.title
            // goes into the content's own title view.
            val dialog = OrderConfirmationSheet(
                context = activity.applicationContext,
                title = orderConfirmation.title
            )
            dialog.setOrderConfirmation(orderConfirmation)
            dialog.setOnDismissListener(onDismiss)
            dialog.show(activity.supportFragmentManager, "bottom_sheet")
        }
    }
}
