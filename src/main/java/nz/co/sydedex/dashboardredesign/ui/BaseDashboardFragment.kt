/*
 * Base fragment for dashboard screens that shows API failures either as title and subtitle text or
 * as dialogs, and ties the refresh spinner and snackbar anchor to a swipe-refresh layout that
 * subclasses may supply. The dialog and message overrides name ErrorDialogPresenter explicitly
 * because Kotlin needs a chosen supertype when more than one supertype provides the member.
 */
package nz.co.sydedex.dashboardredesign.ui

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.R
import errors.ApiError
import app.ui.ErrorStateFragment
import app.ui.error.ErrorDialogPresenter
import ui.snackbar.CustomSnackbar

abstract class BaseDashboardFragment : ErrorStateFragment(), ErrorDialogPresenter {

    /**
     * Backing store for the snackbar property; it starts null until something assigns it.
     */
    private var delegate: CustomSnackbar? = null

    override fun showMessage(activity: Activity, message: String) {
        super<ErrorDialogPresenter>.showMessage(activity, message)
    }

    override var snackbar: CustomSnackbar?
        get() = delegate
        set(value) {
            this.delegate = value
        }

    /**
     * Does nothing when no swipe-refresh layout is supplied.
     */
    open fun showReloading(reloading: Boolean) {
        getSwipeRefreshLayout()?.isRefreshing = reloading
    }

    override fun showServerErrorDialog(activity: Activity) {
        super<ErrorDialogPresenter>.showServerErrorDialog(activity)
    }

    override fun showNetworkErrorDialog(activity: Activity) {
        super<ErrorDialogPresenter>.showNetworkErrorDialog(activity)
    }

    /**
     * A null error stops after the superclass handling; ApiError.ErrorType picks the network
     * texts, and any other value picks the server texts.
     */
    override fun onError(error: ApiError?) {
        super.onError(error)

        error?.let {
            if (error == ApiError.ErrorType) {
                showError(R.string.network_error_title, R.string.network_error_subtitle)
            } else {
                showError(R.string.server_error_title, R.string.server_error_subtitle)
            }
        }
    }

    /**
     * Either view may be absent, in which case its text is skipped.
     */
    fun showError(errorTitle: Int, errorSubtitle: Int) {
        titleView?.setText(errorTitle)
        subtitleView?.setText(errorSubtitle)
    }

    /**
     * Uses dialogs instead of inline text; requireActivity throws if the fragment is not attached.
     */
    fun showReloadError(error: ApiError?) {
        if (error == ApiError.ErrorType) {
            showNetworkErrorDialog(requireActivity())
        } else {
            showServerErrorDialog(requireActivity())
        }
    }

    /**
     * The default of null leaves both the refresh indicator and the snackbar anchor unset.
     */
    open fun getSwipeRefreshLayout(): SwipeRefreshLayout? {
        return null
    }

    override val anchorView: View?
        get() = getSwipeRefreshLayout()
}
