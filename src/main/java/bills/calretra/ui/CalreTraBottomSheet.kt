/*
 * Shows a CalreTra request prompt in an action bottom sheet, then shows either a confirmation
 * result or an error in the same views. onViewCreated binds the views, fills in the prompt text
 * and hides the action. Tapping the confirmation view runs submitConfirmation, which shows a
 * spinner and calls onConfirm. The caller then reports the outcome through showConfirmation or
 * showError, and both of these hide the spinner again. The views are bound only in onViewCreated,
 * so those two methods must not run before it.
 */
package bills.calretra.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import errors.ApiError
import app.markup.MarkupParser.formatWithThemeColors
import nz.co.sydedex.feature.bills.domain.model.CalreTra
import nz.co.sydedex.feature.bills.domain.model.CalreTraConfirmation
import app.popup.ActionBottomSheet
import res.R.drawable as IconRes
import res.R.id as IdRes
import res.R.layout as LayoutRes
import res.R.string as StringRes
import app.ui.util.setVisible

class CalreTraBottomSheet(
    context: Context,
    private val calreTra: CalreTra,
    private val onConfirm: () -> Unit
) : ActionBottomSheet(
    context,
    buttonResId = StringRes.calreTraAction
) {
    /**
     * All five views are lateinit and assigned in onViewCreated; reading any earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var subtitleView: TextView
    private lateinit var descriptionView: TextView
    private lateinit var confirmationView: TextView
    private lateinit var calreTraIcon: ImageView
    private lateinit var confirmationLoading: View

    fun showConfirmation(calreTraConfirmation: CalreTraConfirmation) {
        setActionVisible(true)
        subtitleView.text = calreTraConfirmation.contentTitle
        // Unlike the plain prompt description set in onViewCreated, this text is run through the
        // theme-colour markup formatter.
        descriptionView.text =
            formatWithThemeColors(calreTraConfirmation.description, descriptionView.context)

        // On success, the confirmation view stays hidden as submitConfirmation left it, so no
        // retry is offered. On failure, it is shown again with the retry text.
        if (calreTraConfirmation.success) {
            updateActionText(getString(StringRes.calreTraSuccessAction))
            setVisible(confirmationLoading, false)
            calreTraIcon.setImageResource(IconRes.calreTraSuccess)
        } else {
            calreTraIcon.setImageResource(IconRes.calreTraError)
            confirmationView.setText(StringRes.calreTraRetry)
            setVisible(confirmationView, true)
            setVisible(confirmationLoading, false)
        }
    }

    /**
     * This hides the action and the tappable confirmation view before calling onConfirm, so they
     * cannot be tapped while waiting. The spinner stays up until showConfirmation or showError
     * hides it.
     */
    private fun submitConfirmation() {
        setActionVisible(false)
        setVisible(confirmationView, false)
        setVisible(confirmationLoading, true)
        onConfirm()
    }

    private fun showDefaultContent() {
        subtitleView.setText(StringRes.calreTraErrorSubtitle)
        descriptionView.setText(StringRes.calreTraErrorDescription)
    }

    private fun showFallbackContent() {
        subtitleView.setText(StringRes.calreTraFallbackSubtitle)
        descriptionView.setText(StringRes.calreTraFallbackDescription)
    }

    override fun inflateContent(inflater: LayoutInflater, container: ViewGroup) {
        inflater.inflate(LayoutRes.calreTraContent, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The action stays hidden until a confirmation or error arrives.
        setActionVisible(false)

        subtitleView = view.findViewById(IdRes.calreTraSubtitle)
        descriptionView = view.findViewById(IdRes.calreTraDescription)
        confirmationView = view.findViewById(IdRes.calreTraConfirm)
        calreTraIcon = view.findViewById(IdRes.calreTraIcon)
        confirmationLoading = view.findViewById(IdRes.calreTraLoading)

        // This listener is the only path in this class to onConfirm.
        confirmationView.setOnClickListener {
            submitConfirmation()
        }

        updateTitle(calreTra.requestPrompt.promptTitle)
        subtitleView.text = calreTra.requestPrompt.contentTitle
        descriptionView.text = calreTra.requestPrompt.description
    }

    /**
     * This mirrors the failure branch of showConfirmation, but the texts come from string
     * resources instead of the response.
     */
    fun showError(error: ApiError) {
        setActionVisible(true)
        confirmationView.setText(StringRes.calreTraRetry)
        setVisible(confirmationView, true)
        setVisible(confirmationLoading, false)
        calreTraIcon.setImageResource(IconRes.calreTraError)

        // Only an error equal to ApiError.ErrorType gets the fallback subtitle and description.
        // Any other ApiError gets the default error texts.
        if (error == ApiError.ErrorType) {
            showFallbackContent()
        } else {
            showDefaultContent()
        }
    }
}
