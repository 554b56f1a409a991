/*
 * Shows a full-height bottom sheet built from an LpgOrderNotificationDialogModel: a head icon
 * loaded by URL, a title, a body and an optional button. inflateContent only inflates the layout;
 * onViewCreated then finds the views, hides the base sheet's action, title text and title layout,
 * and fills the content from the model. onCreateDialog sets the peek height to the screen height
 * so the sheet opens fully. The dismiss callback is passed straight to the base class.
 */
package app.lpg.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.popup.ActionBottomSheet
import app.resources.R.drawable as DrawableRes
import app.resources.R.layout as LayoutRes
import app.resources.R.id as ViewIds
import app.ui.util.getScreenHeight
import app.ui.util.setStyledText
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Null title and button arguments go to the base class, whose header views this sheet hides in
 * onViewCreated.
 */
class OrderNotificationSheet(
    private val lpgOrderNotificationDialogModel: LpgOrderNotificationDialogModel,
    context: Context,
    onDismiss: () -> Unit
) : ActionBottomSheet(context, null, null, onDismiss = onDismiss) {

    private lateinit var headIcon: ImageView
    private lateinit var headText: TextView
    private lateinit var description: TextView
    private lateinit var buttonContainer: View
    private lateinit var continueButton: Button

    override fun inflateContent(inflater: LayoutInflater, container: ViewGroup) {


        inflater.inflate(LayoutRes.orderNotificationLayout, container)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        headIcon = view.findViewById(ViewIds.headIcon)
        headText = view.findViewById(ViewIds.headText)
        description = view.findViewById(ViewIds.description)
        buttonContainer = view.findViewById(ViewIds.buttonContainer)
        continueButton = view.findViewById(ViewIds.continueButton)
        // Hide the title/body CTA etc and just show the main content
        this.setActionVisible(false)
        view.findViewById<View>(ViewIds.dialog_actionTitle).visibility =
            View.GONE
        view.findViewById<View>(ViewIds.titleLayout).visibility = View.GONE

        // Because placeholder and error use the same drawable, a loading, failing or null
        // headIconUrl all show the placeholder.
        Glide.with(requireContext())
            .load(lpgOrderNotificationDialogModel.headIconUrl)
            .centerCrop()
            .placeholder(DrawableRes.placeholder)
            .error(DrawableRes.placeholder)
            .into(headIcon)

        // Style the "title" if we have substrings
        lpgOrderNotificationDialogModel.titleSubstrings?.let {
            // Any non-null list, even an empty one, goes through setStyledText with a no-op
            // trailing lambda; only null falls back to plain text.
            headText.setStyledText(lpgOrderNotificationDialogModel.titleString, it) { }
        } ?: run {
            headText.text = lpgOrderNotificationDialogModel.titleString
        }

        // Style the "body" if we have substrings
        lpgOrderNotificationDialogModel.subtitleSubstrings?.let{
            description.setStyledText(lpgOrderNotificationDialogModel.subtitleString, it) { }
        } ?: run {
            description.text = lpgOrderNotificationDialogModel.subtitleString
        }

        // If there is no button, hide the "CTA" layout
        if (TextUtils.isEmpty(lpgOrderNotificationDialogModel.buttonTextString)) {
            // An empty button text hides the whole button row and no click handler is attached.
            buttonContainer.visibility = View.GONE
        } else if(TextUtils.isEmpty(lpgOrderNotificationDialogModel.buttonTextString)){
            // If there no text, hide the button
            continueButton.visibility = View.GONE
        } else {
            // Else display the button and set the text
            continueButton.text = lpgOrderNotificationDialogModel.buttonTextString
            // The click only runs the model's callback; with a null callback the button does
            // nothing, and the sheet is not dismissed here.
            continueButton.setOnClickListener { lpgOrderNotificationDialogModel.onButtonClicked?.invoke() }
        }
    }

    // Custom override to have a full height popup with no peeking
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // With no attached activity the dialog keeps the default peek height from the base class.
        activity?.let { dialog.behavior.peekHeight = getScreenHeight(it) }
        return dialog
    }

    companion object {

        /**
         * Returns the created sheet, since the expression body yields the result of also.
         */
        fun show(
            lpgOrderNotificationDialogModel: LpgOrderNotificationDialogModel,
            context: Context,
            fragmentManager: FragmentManager,
            onDismiss: () -> Unit
        ) = OrderNotificationSheet(
            lpgOrderNotificationDialogModel,
            context,
            onDismiss
        ).also {
            it.show(fragmentManager, "bottom_sheet")
        }
    }
}
