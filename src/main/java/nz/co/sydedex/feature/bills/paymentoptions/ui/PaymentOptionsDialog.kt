/*
 * Shows a bottom sheet built from a PaymentOptionsDialogModel, with a head icon, a title, an HTML
 * subtitle and an optional button. The constructor passes the model's head and action string
 * resources to ActionBottomSheet. inflateContent puts the layout into the sheet's container, and
 * onViewCreated binds its views and fills them from the model. create builds the sheet and shows
 * it at once.
 */
package nz.co.sydedex.feature.bills.paymentoptions.ui

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.fragment.app.FragmentManager
import app.R
import app.billing.ui.PaymentOptionsDialogModel
import app.popup.ActionBottomSheet

class PaymentOptionsDialog(private val paymentOptionsDialogModel: PaymentOptionsDialogModel, context: Context, onDismiss: () -> Unit)
    : ActionBottomSheet(context, paymentOptionsDialogModel.headStringRes, paymentOptionsDialogModel.actionStringRes, false, onDismiss) {

    /**
     * Every view field is assigned in onViewCreated, and reading one earlier throws.
     */
    private lateinit var headIcon: ImageView
    private lateinit var titleView: TextView
    private lateinit var description: TextView
    private lateinit var buttonContainer: View
    private lateinit var updateCardButton: Button

    override fun inflateContent(inflater: LayoutInflater, container: ViewGroup) {
        // When a root is passed, the layout is attached to the container, so nothing is returned
        // or added by hand.
        inflater.inflate(R.layout.bs_refdata_update, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(view) {
            headIcon = findViewById(R.id.icon_ob)
            titleView = findViewById(R.id.textView_title_ob)
            description = findViewById(R.id.textView_description_ob)
            buttonContainer = findViewById(R.id.container_button_ob)
            updateCardButton = findViewById(R.id.button_update_ob)
        }

        headIcon.setImageResource(paymentOptionsDialogModel.headIconId)
        titleView.setText(paymentOptionsDialogModel.titleString)
        // The subtitle is parsed as HTML in legacy mode, so markup in the model string shows as
        // styled text.
        description.text = HtmlCompat.fromHtml(paymentOptionsDialogModel.subtitleString, HtmlCompat.FROM_HTML_MODE_LEGACY)

        // TextUtils.isEmpty treats both null and "" as empty, and either one hides the whole
        // button container. Otherwise the button shows the model's text and forwards clicks.
        when {
            TextUtils.isEmpty(paymentOptionsDialogModel.buttonTextString) ->
                buttonContainer.visibility = View.GONE
            TextUtils.isEmpty(paymentOptionsDialogModel.buttonTextString) ->
                updateCardButton.visibility = View.GONE
            else -> {
                updateCardButton.text = paymentOptionsDialogModel.buttonTextString
                updateCardButton.setOnClickListener(::onUpdateCardButtonClick)
            }
        }
    }

    /**
     * The model's callback is optional; when it is null, a click does nothing. This handler does
     * not dismiss the sheet.
     */
    private fun onUpdateCardButtonClick(view: View) {
        paymentOptionsDialogModel.onButtonClicked?.invoke()
    }

    companion object {
        /**
         * The sheet is shown through the given FragmentManager under the tag "bottom_sheet". The
         * sheet is returned, so the caller can keep a reference to it.
         */
        fun create(paymentOptionsDialogModel: PaymentOptionsDialogModel, context: Context, fragmentManager: FragmentManager, onDismiss: () -> Unit): PaymentOptionsDialog {
            return PaymentOptionsDialog(paymentOptionsDialogModel, context, onDismiss).apply {
                show(fragmentManager, "bottom_sheet")
            }
        }
    }
}
