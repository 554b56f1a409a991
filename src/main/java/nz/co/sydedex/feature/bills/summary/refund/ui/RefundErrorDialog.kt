/*
 * Shows a bottom sheet about a failed refund, with a head icon, a title, an HTML description and
 * an optional action area, all filled from the RefundErrorDialogModel given to the constructor.
 * inflateContent supplies the layout, and onViewCreated then finds the views in it and binds the
 * model fields. The companion show builds the dialog, shows it under the tag "bottom_sheet" and
 * returns it. A tap on the button runs the model's onButtonClicked callback when one is set.
 */
package nz.co.sydedex.feature.bills.summary.refund.ui

import android.content.Context
import android.text.TextUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.fragment.app.FragmentManager
import app.popup.ActionBottomSheet
import res.R.id as IdRes
import res.R.layout as LayoutRes
import res.R.string as StringRes
import refunderror.RefundErrorDialogModel

class RefundErrorDialog(
    private val refundErrorDialogModel: RefundErrorDialogModel,
    context: Context,
    onDismiss: () -> Unit,
) : ActionBottomSheet(
    context = context,
    titleResId = StringRes.refundSheetTitle,
    buttonResId = StringRes.refundErrorSheetDescription,
    fullScreen = false,
    onDismiss = onDismiss
) {

    /**
     * These are set in onViewCreated, and being lateinit, reading any of them before then throws.
     */
    private lateinit var headIcon: ImageView
    private lateinit var titleView: TextView
    private lateinit var description: TextView
    private lateinit var buttonContainer: View
    private lateinit var updateCardButton: Button
    private lateinit var bottomIcon: ImageView

    override fun inflateContent(inflater: LayoutInflater, container: ViewGroup) {
        inflater.inflate(LayoutRes.dialogRefundError, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        headIcon = view.findViewById(IdRes.refundErrorHeadIcon)
        titleView = view.findViewById(IdRes.refundErrorTitle)
        description = view.findViewById(IdRes.refundErrorDescription)
        buttonContainer = view.findViewById(IdRes.refundErrorButtonContainer)
        updateCardButton = view.findViewById(IdRes.refundErrorUpdateCardButton)
        bottomIcon = view.findViewById(IdRes.refundErrorBottomIcon)

        headIcon.setImageResource(refundErrorDialogModel.headIconId)
        titleView.text = refundErrorDialogModel.title
        // The subtitle is parsed as HTML in legacy mode, so tags in it become styling instead of
        // literal text.
        description.text =
            HtmlCompat.fromHtml(refundErrorDialogModel.subtitle, HtmlCompat.FROM_HTML_MODE_LEGACY)
        // The container is hidden only when the button text is null or empty and the bottom icon
        // id is 0. Otherwise each part is handled on its own, so text with an icon id of 0 shows
        // just the button.
        if (TextUtils.isEmpty(refundErrorDialogModel.buttonText) && refundErrorDialogModel.bottomIconId == 0) {
            buttonContainer.visibility = View.GONE
        } else {
            if (TextUtils.isEmpty(refundErrorDialogModel.buttonText)) {
                updateCardButton.visibility = View.GONE
            } else {
                updateCardButton.text = refundErrorDialogModel.buttonText
                // The model is captured here, so a tap always acts on the model this dialog was
                // built with.
                updateCardButton.setOnClickListener { onUpdateCardClicked(refundErrorDialogModel, it) }
            }
            // An id of 0 means no bottom icon; Android never gives a resource the id 0.
            if (refundErrorDialogModel.bottomIconId == 0) {
                bottomIcon.visibility = View.GONE
            } else {
                bottomIcon.setImageResource(refundErrorDialogModel.bottomIconId)
            }
        }
    }

    companion object {

        fun show(
            refundErrorDialogModel: RefundErrorDialogModel,
            context: Context,
            fragmentManager: FragmentManager,
            onDismiss: () -> Unit
        ): RefundErrorDialog {
            val dialog = RefundErrorDialog(refundErrorDialogModel, context, onDismiss)
            dialog.show(fragmentManager, "bottom_sheet")
            return dialog
        }

        /**
         * If onButtonClicked is null, a tap does nothing.
         */
        private fun onUpdateCardClicked(refundErrorDialogModel: RefundErrorDialogModel, view: View) {
            refundErrorDialogModel.onButtonClicked?.invoke()
        }
    }
}
