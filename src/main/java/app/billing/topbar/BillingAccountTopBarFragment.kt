/*
 * Renders the billing dashboard top bar and acts as the view for a BillingSwitcherPresenter. Taps
 * on the title, tortano and banner icons go to the presenter, which calls back through the
 * BillingSwitcherView overrides to update the icons and an AccountSheet. The switcher model and
 * status bar height travel in the arguments bundle that newInstance writes and onViewCreated
 * reads. Order matters: onCreateView injects and creates the sheet, onViewCreated wires listeners
 * before attaching the view and requesting icons, and onDestroyView detaches first.
 */
package app.billing.topbar

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import analytics.AnalyticsEvent
import analytics.AnalyticsEvent2 as AnalyticsEventType
import analytics.AnalyticsLogger
import app.accountoverview.AccountOverviewDataSource
import app.billing.viewmodel.BillingAccountViewModel
import app.dashboard.switcher.BillingSwitcherInjector
import app.dashboard.switcher.BillingSwitcherPresenter
import app.dashboard.switcher.BillingSwitcherView
import app.ui.support.setMargins
import app.ui.util.BundleExtras
import databinding.TopBarBinding
import errors.ApiError
import javax.inject.Inject
import nz.co.sydedex.dashboardredesign.domain.DrdBillingSwitcherModel
import res.R.drawable as IconResources
import res.R.dimen as DimenResources
import res.R.string as StringResources
import ui.accounts.AccountSheet
import ui.snackbar.CustomSnackbar

class BillingAccountTopBarFragment : BaseScreenFragment(), BillingSwitcherView {

    @Inject
    lateinit var presenter: BillingSwitcherPresenter

    @Inject
    lateinit var analyticsTracker: AnalyticsLogger

    @Inject
    lateinit var accountOverviewProvider: AccountOverviewDataSource

    private lateinit var binding: TopBarBinding

    private lateinit var switcherModel: DrdBillingSwitcherModel

    private lateinit var accountSwitcherDialog: AccountSheet

    /**
     * Injection runs only while presenter is uninitialized, so a recreated view keeps the injected
     * instances. The application context must implement BillingSwitcherInjector, or the cast
     * throws.
     */
    private fun injectDependencies(context: Context) {
        if (!::presenter.isInitialized) {
            (context.applicationContext as BillingSwitcherInjector).inject(this)
        }
    }

    /**
     * The customerNo parameter is added only when switchData is non-null; otherwise the event is
     * logged without it.
     */
    private fun trackTortanoIconTap() {
        analyticsTracker.logEvent(
            AnalyticsEvent(AnalyticsEventType.DRD_DASHBOARD_TORTANO_ICON_TAP).apply {
                accountOverviewProvider.switchData?.let { switchData ->
                    addParameter("customerNo", switchData.customerNumber)
                }
            }
        )
    }

    private fun toggleAccountSwitcher(view: View) {
        presenter.onAccountSwitcherClick()
    }

    private fun onTortanoTap(view: View) {
        trackTortanoIconTap()
        presenter.navigateToSiteDetails()
    }

    private fun onBannerTap(view: View) {
        presenter.navigateToPropertyDashboard()
    }

    private fun bindSwitcherModel(switcherModel: DrdBillingSwitcherModel) {
        presenter.setSwitcherModel(switcherModel)
    }

    /**
     * These callbacks use accountSwitcherDialog or binding, which are assigned in onCreateView, so
     * they work only once the presenter is attached in onViewCreated.
     */
    override fun setSwitcherVisible(shouldShow: Boolean) {
        accountSwitcherDialog.setExpanded(shouldShow)
    }

    override fun showAccountList() {
        accountSwitcherDialog.setLogoutLabel(getString(StringResources.accountListLabel))
    }

    override fun showLoading(loading: Boolean) {}

    override fun setLoading(loading: Boolean) {
        accountSwitcherDialog.setLoading(loading)
    }

    override fun showError(error: ApiError?) {}

    override fun showBillingAccounts(accounts: List<BillingAccountViewModel>) {
        accountSwitcherDialog.setBillingAccounts(accounts)
    }

    override fun showSingleAccount() {
        accountSwitcherDialog.setLogoutLabel(getString(StringResources.singleAccountLabel))
    }

    /**
     * Uses the notification variant of the tortano icon when hasItems is true, and makes it
     * visible and tappable again after clearNotifications.
     */
    override fun showBillingNotifications(hasItems: Boolean) {
        binding.tortanoView.apply {
            setImageResource(
                if (hasItems) IconResources.tortanoNotificationIcon else IconResources.tortanoIcon
            )
            visibility = View.VISIBLE
            isClickable = true
        }
    }

    /**
     * GONE removes the banner from layout, unlike clearNotifications, which keeps the tortano
     * icon's space by using INVISIBLE.
     */
    override fun resetSwitcherState() {
        binding.bannerView.visibility = View.GONE
    }

    override fun showNotificationIcon(haveMessages: Boolean) {
        binding.bannerView.apply {
            setImageResource(
                if (haveMessages) IconResources.bannerNotificationIcon else IconResources.bannerIcon
            )
            visibility = View.VISIBLE
            isClickable = true
        }
    }

    override fun clearNotifications() {
        binding.tortanoView.apply {
            visibility = View.INVISIBLE
            isClickable = false
        }
    }

    override fun loadData() {
        presenter.loadNotificationIcons(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        injectDependencies(requireActivity().applicationContext)
        binding = TopBarBinding.inflate(inflater, container, false)

        // The sheet is built against the activity here, so every switcher callback has a target
        // before the presenter attaches.
        accountSwitcherDialog = AccountSheet.showSheet(requireActivity())

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the arguments bundle is missing, the result is null and the non-null cast throws. The
        // "switcherModel" key must match the one newInstance writes.
        switcherModel = arguments?.let {
            BundleExtras.run { it.getParcelableOrThrow<DrdBillingSwitcherModel>("switcherModel") }
        } as DrdBillingSwitcherModel
        bindSwitcherModel(switcherModel)
        binding.titleView.text = getString(
            StringResources.titleFormat,
            switcherModel.customerFirstName,
            switcherModel.customerLastName
        )
        binding.titleView.setOnClickListener { toggleAccountSwitcher(it) }
        binding.tortanoView.setOnClickListener { onTortanoTap(it) }
        binding.bannerView.setOnClickListener { onBannerTap(it) }

        accountSwitcherDialog.setLogoutClickListener {
            presenter.navigateToDashboard()
        }

        // Retry passes true to onAccountSwitcherClick, while the title tap relies on the
        // parameter's default.
        accountSwitcherDialog.setRetryClickListener {
            presenter.onAccountSwitcherClick(true)
        }

        accountSwitcherDialog.setOnItemClickListener { account ->

            fun switchAccount() {
                accountSwitcherDialog.setLoading(true)
                // Loading is shown before the switch starts. On success the sheet is only
                // collapsed; on failure it is collapsed and loading is also cleared.
                presenter.switchBillingAccount(account.id, null) { success ->
                    if (success) {
                        accountSwitcherDialog.setExpanded(false)
                    } else {
                        accountSwitcherDialog.setExpanded(false)
                        accountSwitcherDialog.setLoading(false)
                    }
                }
            }

            // Selecting the current account only closes the switcher
            if (account.isSelected) {
                accountSwitcherDialog.setExpanded(false)
            } else {
                switchAccount()
            }
        }

        arguments?.also { args ->
            val statusBarHeight = args.getInt(STATUS_BAR_HEIGHT)

            binding.statusBarView.translationY = 0f

            // Offset the status bar placeholder by the status bar height plus the top offset
            val extraMargin = statusBarHeight - (0 - binding.statusBarView.resources.getDimensionPixelSize(
                    DimenResources.topOffset
                ))
            // Subtracting the negated offset adds it, so the margin is statusBarHeight plus
            // topOffset. For example, a 24 px status bar with an 8 px offset gives a 32 px bottom
            // margin.
            binding.statusBarView.setMargins(bottomMargin = extraMargin)

            accountSwitcherDialog.setStatusBarHeight(statusBarHeight)
        }

        // The view is attached only after the model and all listeners are set, and the icon
        // request follows so its callbacks reach a fully wired view.
        presenter.attachView(this)
        presenter.loadNotificationIcons(false)
    }

    override fun onDestroyView() {
        // Detaching before super.onDestroyView stops presenter callbacks while the views still
        // exist.
        presenter.detachView()
        super.onDestroyView()
    }

    override fun onSiteSwitched() {
        val activity = requireActivity() as AppCompatActivity
        // requireView throws when the fragment has no view. The snackbar is anchored to this top
        // bar's root view.
        val snackbar = CustomSnackbar.CustomSnackbarBuilder(activity, requireView()).setIconMessage(
            message = resources.getString(StringResources.siteSwitchedMessage)
        ).build()
        snackbar.show()
    }

    companion object {
        private const val STATUS_BAR_HEIGHT = "statusBarHeight"

        fun newInstance(
            switcherModel: DrdBillingSwitcherModel,
            statusBarHeight: Int
        ) =
            BillingAccountTopBarFragment().apply {
                this.arguments = Bundle().apply {
                    // The key must equal the literal read in onViewCreated, unlike the status bar
                    // height, which shares the STATUS_BAR_HEIGHT constant.
                    putParcelable("switcherModel", switcherModel)
                    putInt(STATUS_BAR_HEIGHT, statusBarHeight)
                }
            }
    }
}
