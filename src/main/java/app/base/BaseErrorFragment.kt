/*
 * Maps API errors onto an inline error view or onto dialogs, and manages the up button and the
 * swipe-to-refresh indicator for fragments built on it. onError first lets ErrorStateFragment
 * react, then fills the title and subtitle views with auth or generic text and shows the error
 * view. showReloadError goes through the ErrorDialogPresenter dialogs instead. Subclasses enable
 * the refresh indicator by overriding refreshLayout, which also becomes the presenter's anchor.
 */
package app.base

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import errors.ApiError
import app.R
import app.ui.ErrorStateFragment
import app.ui.error.ErrorDialogPresenter
import ui.snackbar.CustomSnackbar

/**
 * Handles showing errors from the API and provides convenience methods
 * for showing errors relating to the pull to refresh check
 */
abstract class BaseErrorFragment : ErrorStateFragment(), ErrorDialogPresenter {
    private var currentSnackbar: CustomSnackbar? = null

    override var snackbar: CustomSnackbar?
        set(value) { currentSnackbar = value }
        get() = currentSnackbar

    /**
     * Null unless a subclass overrides refreshLayout, so the presenter gets an anchor only when a
     * refresh layout exists.
     */
    override val anchorView: View?
        get() = refreshLayout

    open val refreshLayout: SwipeRefreshLayout?
        get() = null

    open fun showReloading(reloading: Boolean) {
        // With no refresh layout this does nothing.
        refreshLayout?.isRefreshing = reloading
    }

    /**
     * Called when the home menu item is selected; does nothing by default
     */
    open fun onHomePressed() {

    }

    override fun onError(error: ApiError?) {
        super.onError(error)

        error?.let {
            // Only ApiError.Auth gets the auth strings and every other non-null error gets the
            // generic ones; a null error leaves the error view as it was.
            if (it == ApiError.Auth) {
                showError(R.string.error_auth_title, R.string.error_auth_description)
            } else {
                showError(R.string.error_title, R.string.error_description)
            }
        }
    }

    fun showReloadError(error: ApiError?) {
        // A null error clears the reload error, which leaves nothing to show.
        if (error == null) return
        if (error == ApiError.Auth) {
            // requireActivity throws when the fragment is not attached, so call this only while
            // attached.
            showAuthError(activity = requireActivity())
        } else {
            showGenericError(activity = requireActivity())
        }
    }

    open fun showGenericError(activity: Activity) {
        showNetworkErrorDialog(
            activity = activity
        )
    }

    open fun showAuthError(activity: Activity) {
        showServerErrorDialog(
            activity = activity
        )
    }

    override fun showMessage(activity: Activity, message: String) {
        // The explicit super picks ErrorDialogPresenter's implementation of showMessage.
        super<ErrorDialogPresenter>.showMessage(activity, message)
    }

    private fun showError(errorTitle: Int, errorSubtitle: Int) {
        this.titleView?.setText(errorTitle)
        this.subtitleView?.setText(errorSubtitle)
        this.errorView?.visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onOptionsItemSelected never receives the home item.
        setHasOptionsMenu(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onHomePressed()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()

        (activity as androidx.appcompat.app.AppCompatActivity?)?.supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(false)
            it.setDisplayShowTitleEnabled(false)
        }
    }
}
