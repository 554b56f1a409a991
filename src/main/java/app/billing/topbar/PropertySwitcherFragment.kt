/*
 * Shows the selected property's address in a top bar, connects three icon buttons to the
 * presenter, and draws the notification and loading state that the presenter sends back through
 * the view interface. Arguments built by newInstance carry the switcher model and the status bar
 * height, and onViewCreated reads both. Dependencies are injected in onCreateView, the presenter
 * is attached in onViewCreated and detached in onDestroy. Errors and loading are handed to the
 * parent when it is a PropertyDashboardFragment. A back press switches site once, and each
 * non-null error arms it again.
 */
package app.billing.topbar

import app.dashboard.switcher.ZalmeNoInjector
import app.dashboard.switcher.ZalmeNoPresenter
import app.dashboard.switcher.ZalmeNoView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import app.accountoverview.AccountOverviewDataSource
import app.ui.support.setMargins
import app.ui.util.BundleExtras
import analytics.AnalyticsEvent
import analytics.AnalyticsEvent2 as AnalyticsEventType
import analytics.AnalyticsLogger
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import fk.R
import errors.ApiError
import gk.FragmentPropertySwitcherBinding
import javax.inject.Inject
import nz.co.sydedex.dashboardredesign.domain.DrdPropertyList
import nz.co.sydedex.dashboardredesign.domain.DrdPropertySwitcherModel
import nz.co.sydedex.dashboardredesign.ui.PropertyDashboardFragment
import ui.snackbar.CustomSnackbar

class PropertySwitcherFragment : BaseScreenFragment(), ZalmeNoView {

    /**
     * Enabled from construction; it asks the presenter to switch site, then removes itself, so the
     * next back press gets default handling unless showError registers it again.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            presenter.switchSite()
            remove()
        }
    }

    private fun registerBackCallback() {
        // Passing this fragment as lifecycle owner makes the dispatcher drop the callback when the
        // fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    @Inject
    lateinit var presenter: ZalmeNoPresenter

    @Inject
    lateinit var analyticsTracker: AnalyticsLogger

    @Inject
    lateinit var accountOverviewProvider: AccountOverviewDataSource

    private lateinit var binding: FragmentPropertySwitcherBinding
    private lateinit var switcherModel: DrdPropertySwitcherModel

    companion object {

        /**
         * These bundle keys must match the ones read in onViewCreated.
         */
        fun newInstance(
            switcherModel: DrdPropertySwitcherModel,
            statusBarHeight: Int,
        ): PropertySwitcherFragment {
            return PropertySwitcherFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("switcherModel", switcherModel)
                    putInt("statusBarHeight", statusBarHeight)
                }
            }
        }
    }

    /**
     * Returns the address of the first entry marked selected, or an empty string when the list is
     * empty or nothing is selected.
     */
    private fun getSelectedAddress(propertyList: List<DrdPropertyList>): String {
        propertyList.forEach {
            if (it.isSelected) {
                return it.address
            }
        }
        return ""
    }

    override fun loadData() {}

    private fun injectDependencies(context: Context) {
        // Injects only while the presenter is still unset, so a recreated view keeps the injected
        // objects; the cast requires the application to implement ZalmeNoInjector.
        if (!::presenter.isInitialized) {
            (context.applicationContext as ZalmeNoInjector).inject(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerBackCallback()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        injectDependencies(requireActivity().applicationContext)

        binding = FragmentPropertySwitcherBinding.inflate(
            inflater,
            container,
            false
        )

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no arguments the let yields null and the cast throws, so this screen must be
        // created through newInstance.
        switcherModel = arguments?.let {
            BundleExtras.run { it.getParcelableOrThrow<DrdPropertySwitcherModel>("switcherModel") }
        } as DrdPropertySwitcherModel

        binding.apply {
            txtPropertyAddress.text = getSelectedAddress(switcherModel.propertyList)

            // The wifi icon opens the property dashboard, the switcher icon switches site, and the
            // notify icon logs an analytics event before opening site details.
            iconButtonWifi.setOnClickListener {
                presenter.navigateToPropertyDashboard()
            }
            iconButtonSwitcherBt.setOnClickListener {
                presenter.switchSite()
            }
            iconButtonSwitcherNotify.setOnClickListener {
                trackTortanoTap()
                presenter.navigateToSiteDetails()
            }
        }

        arguments?.let {
            // getInt falls back to 0 when the key is absent, which leaves the top margin at 0.
            val statusBarHeight = it.getInt("statusBarHeight")
            binding.viewIgnoringColor.setMargins(topMargin = statusBarHeight)
        }

        // Attached only after the binding and listeners exist, because presenter callbacks write
        // to the binding.
        presenter.attachView(this)
        presenter.loadNotificationIcons(false)
    }

    override fun showSiteNotifications(hasNotifications: Boolean) {
        binding.iconButtonSwitcherNotify.apply {
            setImageResource(if (hasNotifications) R.drawable.ic_tortano_notification else R.drawable.ic_tortano)
            // Made visible and clickable again because clearNotifications hides and disables this
            // button.
            visibility = View.VISIBLE
            isClickable = true
        }
    }

    override fun showNotificationIcon(hasNotifications: Boolean) {
        binding.iconButtonWifi.apply {
            setImageResource(if (hasNotifications) R.drawable.ic_bell else R.drawable.ic_bell_empty)
            visibility = View.VISIBLE
            isClickable = true
        }
    }

    override fun clearNotifications() {
        binding.iconButtonSwitcherNotify.apply {
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift.
            visibility = View.INVISIBLE
            isClickable = false
        }
    }

    override fun showError(error: ApiError?) {
        (parentFragment as? PropertyDashboardFragment)?.showError(error)

        // A non-null error registers the back callback again, so the next back press retries
        // switchSite.
        if (error != null) {
            registerBackCallback()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in onViewCreated.
        presenter.detachView()
    }

    private fun trackTortanoTap() {
        AnalyticsEvent(AnalyticsEventType.DRD_DASHBOARD_TORTANO_ICON_TAP).apply {
            // customerNo is added only when switchData is non-null; the event is logged either
            // way.
            accountOverviewProvider.switchData?.let {
                addParameter("customerNo", it.customerNumber)
            }
        }.also {
            analyticsTracker.logEvent(it)
        }
    }

    override fun showLoading() {
        // Hides the bell until showNotificationIcon makes it visible again.
        binding.iconButtonWifi.visibility = View.INVISIBLE
    }

    /**
     * Enables or disables the parent's swipe-to-refresh; nothing happens when the parent is
     * another type.
     */
    override fun setZalmeNoVisible(shouldShow: Boolean) {
        (parentFragment as? PropertyDashboardFragment)?.getSwipeRefreshLayout()?.isEnabled = shouldShow
    }

    override fun onSiteSwitched() {
        // Both require calls throw if the fragment has no activity or view at this point.
        val activity = requireActivity() as AppCompatActivity
        val view = requireView()
        CustomSnackbar.CustomSnackbarBuilder(activity, view)
            .setIconMessage()
            .build()
            .show()
    }

    /**
     * Unlike the no-argument overload, which hides the bell, this one forwards the flag to the
     * parent dashboard.
     */
    override fun showLoading(loading: Boolean) {
        (parentFragment as? PropertyDashboardFragment)?.showLoading(loading)
    }
}
