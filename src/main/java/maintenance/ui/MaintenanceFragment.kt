/*
 * Shows a full-screen maintenance or unsupported-OS notice: an icon, a title, a description, an
 * optional timestamp and a row of action buttons. The companion show method starts a
 * single-fragment activity and passes the maintenance reason and optional view info as arguments.
 * Once the view is created, the fragment attaches itself to the presenter. As a MaintenanceView,
 * it lets the presenter read those arguments through getViewInfo and getMaintenanceStatus and
 * drive the screen through showInfo, showUnsupportedOsView, showLoading and onError. Button clicks
 * go back to presenter.onActionClicked, and the presenter is detached in onDestroy.
 */
package maintenance.ui

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import app.maintenance.MaintenancePresenter
import app.maintenance.MaintenanceView
import app.markup.MarkupParser
import app.ui.ErrorStateFragment
import app.ui.util.getColor
import app.ui.util.getStatusBarHeight
import app.ui.util.limitMaxLines
import app.ui.util.setVisible
import appupdate.UpdateReason
import com.bumptech.glide.Glide
import common.MaintenanceBinding
import errors.ApiError
import maintenance.R
import nz.co.brarora.appcommons.base.SingleFragmentActivity
import nz.co.brarora.appcommons.ui.dashboardredesign.DrdActionButton
import nz.co.sydedex.maintenance.domain.model.MaintenanceViewInfo

class MaintenanceFragment :
    ErrorStateFragment(),
    MaintenanceView {

    /**
     * Assigned in onCreateView; the lazy views below read it on first access, so they must not be
     * touched before then.
     */
    private lateinit var binding: MaintenanceBinding

    @javax.inject.Inject
    lateinit var presenter: MaintenancePresenter

    /**
     * Each lazy view is resolved once, from the binding current at first access, and kept for the
     * fragment's lifetime.
     */
    private val rootLayout: View by lazy { binding.errorLayout }
    private val errorIcon: ImageView by lazy { binding.errorIcon }
    private val actionsContainer: ViewGroup by lazy { binding.actionsLayout }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToParent is false because the fragment framework adds the returned view to the
        // container itself.
        binding = MaintenanceBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with attachView in onViewCreated, but runs when the fragment is destroyed
        // rather than when its view is.
        presenter.detachView()
    }

    /**
     * A retry asks the presenter to reload the outage info; the result arrives through the view
     * callbacks.
     */
    override fun onRetry() = presenter.loadOutageInfo()

    override fun getViewInfo(): MaintenanceViewInfo? {
        // From API 33 the typed getParcelable overload is used, and older versions fall back to
        // the deprecated untyped one. Either returns null when there are no arguments or when show
        // was given a null maintenanceInfo.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable(
                KEY_MAINTENANCE_VIEW_INFO,
                MaintenanceViewInfo::class.java,
            )
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable(KEY_MAINTENANCE_VIEW_INFO)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The base error button is hidden because actions are shown as buttons in actionsContainer
        // instead.
        binding.errorButton.visibility = View.GONE
        presenter.attachView(this)
    }

    override fun onError(error: ApiError?) {
        super.onError(error)
        // The content layout is hidden only for a non-null error; a null error leaves it as the
        // base handling set it.
        error?.also {
            rootLayout.setVisible(false)
        }
    }

    override fun showLoading(loading: Boolean) {
        super.showLoading(loading)
        // Loading only ever hides the content; it becomes visible again only through showInfo or
        // showUnsupportedOsView.
        if (loading) {
            rootLayout.setVisible(false)
        }
    }

    /**
     * Returns null when the arguments are missing or hold no value under the key.
     */
    override fun getMaintenanceStatus(): UpdateReason? =
        arguments?.getSerializable(KEY_MAINTENANCE_TYPE) as UpdateReason?

    override fun showInfo(data: MaintenanceViewInfo) {
        rootLayout.visibility = View.VISIBLE
        // The bundled ic_maintenance drawable appears while the remote image loads and again if
        // the load fails.
        Glide.with(errorIcon)
            .load(data.imgUrl)
            .fitCenter()
            .placeholder(R.drawable.ic_maintenance)
            .error(R.drawable.ic_maintenance)
            .into(errorIcon)
        // The title is set in a posted callback, so it runs on the UI thread after the current
        // work instead of at once.
        binding.errorTitle.post {
            showTitle(data)
        }

        with(binding.errorDescription) {
            // The current line cap is saved and lifted before the text is set, then passed back to
            // limitMaxLines once the full text is in place.
            val maxLines = this.maxLines
            this.maxLines = Int.MAX_VALUE
            text = MarkupParser.formatWithBold(data.description)
            limitMaxLines(maxLines)
            // Constraining the description's bottom to the top of the actions container keeps the
            // text above the buttons.
            val params = this.layoutParams as ConstraintLayout.LayoutParams
            params.bottomToTop = actionsContainer.id
            this.layoutParams = params

            // The timestamp views are changed only when a timestamp exists; otherwise they keep
            // whatever visibility the layout gives them.
            data.timestamp?.let { timestamp ->
                binding.timestampLayout.root.visibility = View.VISIBLE
                val view = binding.timestampLayout
                view.timestampRefreshLayout.visibility = View.VISIBLE
                view.timestampText.text = timestamp
                view.timestampText.visibility = View.VISIBLE
                view.timestampText.setTextColor(view.timestampText.getColor(R.color.timestamp_text))
            }
        }
        actionsContainer.visibility = View.VISIBLE
        // One button is appended per action, in list order. If there is no activity or the
        // inflated view is not a DrdActionButton, that action is skipped without notice.
        data.buttonActions.forEach { action ->
            val button = activity?.layoutInflater?.inflate(R.layout.maintenance_action_button, null, false) as? DrdActionButton
            button?.let {
                button.setControlLabel(action.title)
                button.setOnClickListener {
                    onActionClick(action)
                }
                actionsContainer.addView(button)
            }
        }
        // Wrapping the width makes the container only as wide as its buttons.
        actionsContainer.layoutParams = actionsContainer.layoutParams.apply {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        // The top padding is recomputed after every layout pass of the root. Each call to showInfo
        // registers another listener.
        rootLayout.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            adjustTopPaddingForStatusBar(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
        }
    }

    override fun showUnsupportedOsView() {
        // The single web-login action is built locally from string resources, not from presenter
        // data.
        val action = MaintenanceViewInfo.Action(
            title = "Log into ${getString(R.string.app_name)} for web",
            isShown = true,
            url = getString(R.string.web_login_url),
        )
        rootLayout.visibility = View.VISIBLE
        // A bundled drawable is used here, so no network image load happens.
        errorIcon.setImageResource(R.drawable.ic_maintenance)
        binding.errorTitle.post {
            showDefaultErrorTitle()
        }

        with(binding.errorDescription) {
            val maxLines = this.maxLines
            this.maxLines = Int.MAX_VALUE
            text = resources.getString(R.string.unsupported_os_description, resources.getString(R.string.app_name))
            limitMaxLines(maxLines)
            val params = this.layoutParams as ConstraintLayout.LayoutParams
            params.bottomToTop = actionsContainer.id
            this.layoutParams = params
        }
        actionsContainer.visibility = View.VISIBLE

        // This uses the same inflation as in showInfo but adds exactly one button, and skips it if
        // inflation does not yield a DrdActionButton.
        val button = activity?.layoutInflater?.inflate(R.layout.maintenance_action_button, null, false) as? DrdActionButton
        button?.let {
            button.setControlLabel(action.title)
            button.setOnClickListener {
                onButtonClick(action)
            }
            actionsContainer.addView(button)
        }

        actionsContainer.layoutParams = actionsContainer.layoutParams.apply {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        rootLayout.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            adjustTopPaddingForStatusBarButton(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
        }
    }

    /**
     * Forwards the unsupported-OS button click to the presenter, exactly as onActionClick does for
     * maintenance actions.
     */
    private fun onButtonClick(action: MaintenanceViewInfo.Action) {
        presenter.onActionClicked(action)
    }

    private fun onActionClick(action: MaintenanceViewInfo.Action) {
        presenter.onActionClicked(action)
    }

    private fun showDefaultErrorTitle() {
        binding.errorTitle.visibility = View.VISIBLE
        binding.errorTitle.text = resources.getString(R.string.unsupported_os_title)
    }

    private fun showTitle(data: MaintenanceViewInfo) {
        binding.errorTitle.visibility = View.VISIBLE
        binding.errorTitle.text = MarkupParser.formatWithBold(data.title)
    }

    /**
     * Top padding is the status bar height plus maintenance_top_padding when the icon's y is above
     * the status bar height, and 0 otherwise. For example, a 63 px bar, a 32 px dimen and an icon
     * at y 10 give 95 px, while an icon at y 100 gives 0. Left and right padding are kept and
     * bottom padding is forced to 0.
     */
    private fun adjustTopPaddingForStatusBar(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // When the fragment has no activity, the padding is left unchanged.
        val window = activity?.window ?: return
        val statusBarHeight = window.getStatusBarHeight()
        val set = if (errorIcon.y < statusBarHeight) {
            statusBarHeight + v.resources.getDimensionPixelSize(R.dimen.maintenance_top_padding)
        } else {
            0
        }
        v.setPadding(v.paddingLeft, set, v.paddingRight, 0)
    }

    /**
     * Applies the same padding rule as adjustTopPaddingForStatusBar, registered by
     * showUnsupportedOsView.
     */
    private fun adjustTopPaddingForStatusBarButton(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        val window = activity?.window ?: return
        val statusBarHeight = window.getStatusBarHeight()
        val set = if (errorIcon.y < statusBarHeight) {
            statusBarHeight + v.resources.getDimensionPixelSize(R.dimen.maintenance_top_padding)
        } else {
            0
        }
        v.setPadding(v.paddingLeft, set, v.paddingRight, 0)
    }

    companion object {

        /**
         * These are the argument keys written by show and read back by getMaintenanceStatus and
         * getViewInfo.
         */
        private const val KEY_MAINTENANCE_TYPE = "MAINTENANCE_TYPE"
        private const val KEY_MAINTENANCE_VIEW_INFO = "MAINTENANCE_VIEW_INFO"

        /**
         * Starts the host activity with this fragment, a bundle of the reason and optional info,
         * and a fixed fragment tag.
         */
        fun show(
            activity: Activity,
            maintenanceType: UpdateReason,
            maintenanceInfo: MaintenanceViewInfo?,
        ) {
            try {
                SingleFragmentActivity.start(
                    activity,
                    MaintenanceFragment::class.java,
                    bundleOf(
                        KEY_MAINTENANCE_TYPE to maintenanceType,
                        KEY_MAINTENANCE_VIEW_INFO to maintenanceInfo,
                    ),
                    "MaintenanceFragment",
                )
            } catch (e: Exception) {
                // A failed start is only printed, so the caller is never told that the screen did
                // not open.
                e.printStackTrace()
            }
        }
    }
}
