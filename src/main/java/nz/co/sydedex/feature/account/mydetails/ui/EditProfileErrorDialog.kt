/*
 * Shows an error bottom sheet whose icon, title, HTML subtitle and retry button text all come from
 * an EditProfileErrorDialogModel. The create factory builds the sheet and shows it right away
 * under the "bottom_sheet" tag. The parent sheet calls inflateContent to add the content layout.
 * onViewCreated then finds the views and fills them from the model. Pressing retry runs the
 * caller's callback and then dismisses the sheet, while the onDismiss callback is handed to the
 * ActionBottomSheet constructor.
 */
package nz.co.sydedex.feature.account.mydetails.ui

import android.content.Context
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
import hk.R
import app.mydetails.ui.EditProfileErrorDialogModel

class EditProfileErrorDialog(
    private val model: EditProfileErrorDialogModel,
    context: Context,
    onDismiss: () -> Unit,
    private val onRetryButtonClicked: () -> Unit
) : ActionBottomSheet(context, R.string.close_bottomsheet_content, R.string.empty, false, onDismiss) {

    /**
     * These views are assigned only in onViewCreated, so reading them before that throws.
     */
    private lateinit var headIcon: ImageView
    private lateinit var titleView: TextView
    private lateinit var description: TextView
    private lateinit var divider: View
    private lateinit var retryButton: Button

    companion object {
        /**
         * Returns a sheet that is already showing. Callers keep it only if they need to dismiss it
         * or refer to it later.
         */
        fun create(
            model: EditProfileErrorDialogModel,
            context: Context,
            fragmentManager: FragmentManager,
            onDismiss: () -> Unit,
            onRetryButtonClicked: () -> Unit
        ): EditProfileErrorDialog {
            return EditProfileErrorDialog(
                model, context,
                onDismiss, onRetryButtonClicked
            ).also {
                it.show(fragmentManager, "bottom_sheet")
            }
        }
    }

    override fun inflateContent(inflater: LayoutInflater, container: ViewGroup) {
        inflater.inflate(R.layout.payment_failed_dialog_content, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        headIcon = view.findViewById(R.id.head_icon)
        titleView = view.findViewById(R.id.title_view2)
        description = view.findViewById(R.id.description)
        divider = view.findViewById(R.id.gds_divider)
        retryButton = view.findViewById(R.id.retry_button)

        headIcon.setImageResource(model.headIconId)
        titleView.text = model.titleString
        // Legacy mode lets the model's subtitle carry markup such as bold text or line breaks,
        // which shows formatted instead of as raw tags.
        description.text = HtmlCompat.fromHtml(model.subtitleString, HtmlCompat.FROM_HTML_MODE_LEGACY)
        retryButton.text = model.buttonTextString

        retryButton.setOnClickListener {
            onRetryClicked()
        }
    }

    /**
     * The callback runs before dismiss, so the retry work starts while the sheet is still
     * attached.
     */
    private fun onRetryClicked() {
        onRetryButtonClicked.invoke()
        dismiss()
    }
}
