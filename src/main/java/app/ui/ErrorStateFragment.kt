/*
 * Base fragment that finds shared loading, error, title, subtitle, action-button and toolbar views
 * by fixed ids in onViewCreated, then drives them from presenter calls. Both showError and
 * showErrorState pass to onError, which picks a title and subtitle pair and shows or hides the
 * error view. showLoading toggles only the loading view. The action button calls onRetry, and the
 * toolbar becomes the support action bar on every resume. The full-screen window flag depends on
 * setFullScreen being called before onCreate.
 */
package app.ui

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.R
import base.BaseFragment
import errors.ApiError
import app.presenter.PresenterView
import app.ui.util.fadeIn
import com.google.android.material.appbar.AppBarLayout

abstract class ErrorStateFragment : BaseFragment(), PresenterView {
    /**
     * Null when the layout has no loading_view id, in which case showLoading does nothing.
     */
    private var loadingView: View? = null
    @JvmField protected var errorView: View? = null
    @JvmField protected var titleView: TextView? = null
    @JvmField protected var subtitleView: TextView? = null
    @JvmField protected var actionButton: TextView? = null
    private var fullScreen: Boolean = false
    private var appBarLayout: AppBarLayout? = null
    @JvmField protected var toolbar: Toolbar? = null

    /**
     * Takes string resource ids and sets text only on the views that were found. fadeIn is started
     * before onError sets the view's visibility to VISIBLE.
     */
    private fun showError(errorTitle: Int, errorSubtitle: Int) {
        if (titleView != null) {
            titleView!!.setText(errorTitle)
        }
        if (subtitleView != null) {
            subtitleView!!.setText(errorSubtitle)
        }
        errorView?.fadeIn()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flag is added here and cleared in onDestroy. Changing fullScreen between the two calls
        // leaves the window flag set.
        if (fullScreen) {
            requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (fullScreen) {
            requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    /**
     * Shows the error through [onError], so subclasses can override either one.
     */
    override fun showError(error: ApiError?) {
        onError(error)
    }

    /**
     * Shows [error] as the screen's error state, or hides it when null; the same as [onError].
     */
    open fun showErrorState(error: ApiError?) {
        onError(error)
    }

    /**
     * A null error hides the error view and leaves the texts untouched. An error equal to
     * ApiError.ErrorType gets the network strings; any other error gets the generic ones.
     * Overriding this changes both showError and showErrorState.
     */
    open fun onError(error: ApiError?) {
        if (error != null) {
            if(error == ApiError.ErrorType) {
                showError(R.string.network_error_title, R.string.network_error_subtitle)
            } else {
                showError(R.string.generic_error_title, R.string.generic_error_subtitle)
            }
        }

        // Runs for null and non-null errors alike, so this line alone handles hiding.
        errorView?.visibility = if(error != null) { View.VISIBLE } else { View.GONE }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow in the action bar goes through the activity's back handling and consumes
        // the item.
        if (item.itemId == android.R.id.home) {
            activity?.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        // Installed before super.onResume on every resume, so the up arrow follows
        // shouldShowHomeAsUp at that moment.
        setupToolbar(toolbar)
        super.onResume()
    }

    /**
     * Any id missing from the layout leaves its field null, and the methods that use it skip it. A
     * button set later through setActionButton gets no onRetry listener from here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        appBarLayout = view.findViewById(R.id.app_bar_layout)
        toolbar = view.findViewById(R.id.toolbar)
        loadingView = view.findViewById(R.id.loading_view)
        errorView = view.findViewById(R.id.error_view)
        titleView = view.findViewById(R.id.error_title)
        subtitleView = view.findViewById(R.id.error_subtitle)
        actionButton = view.findViewById(R.id.error_action)
        // onRetry does nothing unless a subclass overrides it.
        actionButton?.setOnClickListener { onRetry() }
    }

    protected fun getErrorView(): View? {
        return errorView
    }

    protected fun getActionButton(): TextView? {
        return actionButton
    }

    protected fun getSubtitleView(): TextView? {
        return subtitleView
    }

    protected fun getTitleView(): TextView? {
        return titleView
    }

    protected fun getToolbar(): Toolbar? {
        return toolbar
    }

    /**
     * Read each time setupToolbar runs.
     */
    open fun shouldShowHomeAsUp(): Boolean {
        return true
    }

    open fun onRetry() {

    }

    protected fun setActionButton(actionButton: TextView?) {
        this.actionButton = actionButton
    }

    /**
     * Must be set before onCreate runs, or the fullscreen flag is never added.
     */
    protected fun setFullScreen(fullScreen: Boolean) {
        this.fullScreen = fullScreen
    }

    /**
     * Does nothing for a null toolbar, or when the host activity is not an AppCompatActivity.
     */
    fun setupToolbar(toolbar: Toolbar?) {
        if (toolbar == null) return
        val activity = this.activity
        val manager = activity as? AppCompatActivity
        if (manager != null) {
            manager.setSupportActionBar(toolbar)
            val actionBar = manager.supportActionBar
            actionBar?.setDisplayHomeAsUpEnabled(shouldShowHomeAsUp())
        }
    }

    protected fun setToolbar(toolbar: Toolbar?) {
        this.toolbar = toolbar
    }

    /**
     * The error view's visibility is left as it is.
     */
    override fun showLoading(loading: Boolean) {
        loadingView?.visibility = if(loading) { View.VISIBLE } else { View.GONE }
    }
}
