/*
 * Gives views a shared error display over three optional views, each touched with safe calls so a
 * null view is skipped. The network and server shortcuts pass fixed title and message resource IDs
 * to showError, which each implementer defines.
 */
package app.ui.error

import android.view.View
import android.widget.TextView
import app.ui.resources.R.string as ErrorStrings
import app.ui.util.fadeIn
import app.ui.util.setVisible

internal interface ErrorView2 {

    val errorView: View?

    val titleView: TextView?

    val subtitleView: TextView?

    fun hideContent() {
        errorView?.setVisible(false)
    }

    /**
     * Takes string resource IDs, not text.
     */
    fun showError(
        errorTitle: Int,
        errorSubtitle: Int
    )

    fun showNetworkError() = showError(
        ErrorStrings.networkErrorTitle,
        ErrorStrings.networkErrorMessage
    )

    fun showServerError() = showError(
        ErrorStrings.serverErrorTitle,
        ErrorStrings.serverErrorMessage
    )

    /**
     * Both texts are set before the error view fades in.
     */
    fun showErrorMessage(
        errorMessageTitle: Int,
        errorMessageBody: Int
    ) {
        titleView?.setText(errorMessageTitle)
        subtitleView?.setText(errorMessageBody)
        errorView?.fadeIn()
    }
}
