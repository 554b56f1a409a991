package nz.co.selvovik.home

import analytics.GdwAnalytics
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import app.dashboard.DashboardPresenter
import app.dashboard.DashboardView
import app.dashboard5.DashboardFragment
import app.meter.EnergyType
import app.rating3.RatingDialogFragment
import app.reload.ReloadListener
import app.profile.ProfileEnhancementFragment
import base.BaseActivity
import bills.BillsFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import deeplink.DeepLinkRouter
import errors.ApiError
import javax.inject.Inject
import nz.co.brarora.appcommons.ui.alvirix.AlviRix
import nz.co.brarora.appcommons.ui.alvirix.AlviRixActivity
import nz.co.selvovik.R
import nz.co.sydedex.alravo.ui.AlraVoActivity
import nz.co.sydedex.dashboardredesign.domain.NavTabs
import nz.co.sydedex.feature.account.profileenhancement.ui.AccountSettingsActivity
import nz.co.sydedex.genesis.feature.usage.submitmeterread.ui.SubmitMeterReadActivity
import nz.co.sydedex.homemoveredesign.ui.AlraVoRDActivity
import nz.co.sydedex.lpg.rd.ui.LpgTabsActivity
import profile.menu2.ProfileMenuFragment
import usage.dashboard.UsageDashboardFragment
import whatsnew.presentation.WhatsNewPresenter

/**
 * The home shell: a greeting line, the selected top-level tab and the bottom tab bar (dashboard,
 * usage, bills, profile, and bottled gas when the LPG flag allows). NavigationController acts on
 * it while it is the current activity; the link it was started with is routed once it is created.
 */
class HomeActivity : BaseActivity(), DashboardView {

    companion object {
        private const val REQUEST_ALVIRIX = 1001
        private const val LPG_ITEM_ID = 0x4c5047
        private const val KEY_CONTENT_ID = "home_content_id"

        /** Starts home over the current task, carrying a deep link when there is one. */
        fun start(context: Context, uri: Uri?) {
            context.startActivity(Intent(context, HomeActivity::class.java).apply {
                data = uri
                if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }

        fun launch(context: Context, uri: Uri?) = start(context, uri)
    }

    /** How home is started on a given tab. */
    object Launcher {
        const val EXTRA_TOP_LEVEL_TAB = "extra_top_level_tab"

        enum class Tab(val titleRes: Int, val key: String) {
            DASHBOARD(R.string.home_tab_dashboard, "dashboard"),
            PRODUCTS(R.string.home_tab_products, "products"),
            BILLS(R.string.home_tab_bills, "bills"),
            PROFILE(R.string.home_tab_profile, "profile"),
            PROFILE_ENHANCEMENT(R.string.home_tab_profile, "profileEnhancement")
        }
    }

    /** The bills tab as NavigationController drives it. */
    inner class BillsTab {
        fun navigateToBillsTab() = selectTab(Launcher.Tab.BILLS)

        /** A fresh bills screen, so its data is loaded again. */
        fun refreshBills() {
            tabFragments.remove(Launcher.Tab.BILLS)
            if (currentTab == Launcher.Tab.BILLS) currentTab = null
            selectTab(Launcher.Tab.BILLS)
        }
    }

    @Inject
    lateinit var presenter: DashboardPresenter

    @Inject
    lateinit var whatsNewPresenter: WhatsNewPresenter

    @Inject
    lateinit var reloadListener: ReloadListener

    private lateinit var greetingView: TextView
    private lateinit var welcomeView: TextView
    private lateinit var errorView: TextView
    private lateinit var progressView: ProgressBar
    private lateinit var tabBar: BottomNavigationView
    private var contentId = View.generateViewId()

    private val tabFragments = mutableMapOf<Launcher.Tab, Fragment>()
    private var currentTab: Launcher.Tab? = null
    /** The profile item's tab: PROFILE_ENHANCEMENT when the backend's navigation lists it. */
    private var profileTab = Launcher.Tab.PROFILE
    private var dashboardShown = false

    override val context: Context
        get() = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let { contentId = it.getInt(KEY_CONTENT_ID, contentId) }
        setContentView(buildLayout())

        presenter.attachView(this)
        // Account and site switches reach home through these events.
        presenter.showLoading()
        selectTab(tabFrom(intent) ?: Launcher.Tab.DASHBOARD)
        if (savedInstanceState == null) routeLink(intent)
        whatsNewPresenter.loadWhatsNew()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_CONTENT_ID, contentId)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        tabFrom(intent)?.let { selectTab(it) }
        routeLink(intent)
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
        // The LPG item shows when the LPG flag says so.
        reloadListener.updateLpgTab()
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    private fun buildLayout(): View {
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        greetingView = TextView(this).apply { isVisible = false }
        welcomeView = TextView(this).apply { isVisible = false }
        errorView = TextView(this).apply {
            isVisible = false
            setText(R.string.profile_error_subtitle)
        }
        progressView = ProgressBar(this).apply { isVisible = false }
        val content = FrameLayout(this).apply { id = contentId }
        tabBar = BottomNavigationView(this).apply {
            Launcher.Tab.values().filter { it != Launcher.Tab.PROFILE_ENHANCEMENT }.forEach { tab ->
                menu.add(Menu.NONE, tab.ordinal, tab.ordinal, tab.titleRes)
            }
            menu.add(Menu.NONE, LPG_ITEM_ID, Launcher.Tab.values().size, R.string.home_tab_lpg).isVisible = false
            setOnItemSelectedListener { item ->
                if (item.itemId == LPG_ITEM_ID) {
                    LpgTabsActivity.start(this@HomeActivity)
                    false
                } else {
                    val tab = Launcher.Tab.values()[item.itemId]
                    this@HomeActivity.presenter.selectTabBarItem(item.title ?: "", currentTab?.let { getString(it.titleRes) } ?: "")
                    showTab(tab)
                    true
                }
            }
        }
        val wrap = ViewGroup.LayoutParams.WRAP_CONTENT
        val match = ViewGroup.LayoutParams.MATCH_PARENT
        root.addView(greetingView, LinearLayout.LayoutParams(match, wrap))
        root.addView(welcomeView, LinearLayout.LayoutParams(match, wrap))
        root.addView(errorView, LinearLayout.LayoutParams(match, wrap))
        root.addView(progressView, LinearLayout.LayoutParams(match, wrap))
        root.addView(content, LinearLayout.LayoutParams(match, 0, 1f))
        root.addView(tabBar, LinearLayout.LayoutParams(match, wrap))
        return root
    }

    @Suppress("DEPRECATION")
    private fun tabFrom(intent: Intent?): Launcher.Tab? =
        intent?.getSerializableExtra(Launcher.EXTRA_TOP_LEVEL_TAB) as? Launcher.Tab

    /** A link in the launch intent goes through the deep-link routes (and their eligibility check). */
    private fun routeLink(intent: Intent?) {
        val url = intent?.dataString ?: return
        DeepLinkRouter.findDeepLink(url)?.let { presenter.handleDeepLink(it) }
    }

    private fun selectTab(tab: Launcher.Tab) {
        if (tab != Launcher.Tab.PROFILE_ENHANCEMENT && tabBar.selectedItemId != tab.ordinal) {
            // The listener shows the tab.
            tabBar.selectedItemId = tab.ordinal
            if (currentTab == tab) return
        }
        showTab(tab)
    }

    private fun showTab(selected: Launcher.Tab) {
        val tab = if (selected == Launcher.Tab.PROFILE) profileTab else selected
        if (currentTab == tab && supportFragmentManager.findFragmentById(contentId) != null) return
        val fragment = tabFragments.getOrPut(tab) { createTabFragment(tab) }
        supportFragmentManager.beginTransaction()
            .replace(contentId, fragment, tab.key)
            .commitAllowingStateLoss()
        currentTab = tab
    }

    private fun createTabFragment(tab: Launcher.Tab): Fragment = when (tab) {
        Launcher.Tab.DASHBOARD -> DashboardFragment()
        Launcher.Tab.PRODUCTS -> UsageDashboardFragment()
        Launcher.Tab.BILLS -> BillsFragment()
        Launcher.Tab.PROFILE -> ProfileMenuFragment()
        Launcher.Tab.PROFILE_ENHANCEMENT -> ProfileEnhancementFragment()
    }

    // region NavigationController

    fun onNavigateToTopLevelTab(tab: Launcher.Tab, extraBundle: Bundle?) {
        extraBundle?.let { tabFragments[tab]?.takeIf { fragment -> !fragment.isAdded }?.arguments = it }
        clearSelection()
        selectTab(tab)
    }

    fun getBillsFragment(): BillsTab = BillsTab()

    /** Closes whatever was opened over the tabs. */
    fun clearSelection() {
        supportFragmentManager.popBackStackImmediate(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    fun onBillingFlowBackToRoot() {
        clearSelection()
        selectTab(Launcher.Tab.DASHBOARD)
    }

    fun onOpenBills() = selectTab(Launcher.Tab.BILLS)

    fun showSubmitMeterRead() = SubmitMeterReadActivity.start(this, EnergyType.ELECTRICITY)

    fun showAlraVoSubscription() {
        startActivity(Intent(this, AlraVoActivity::class.java))
    }

    fun showAlraVoOffers() {
        startActivity(Intent(this, AlraVoRDActivity::class.java))
    }

    fun showSettings() {
        startActivity(Intent(this, AccountSettingsActivity::class.java))
    }

    fun showAccount() = selectTab(Launcher.Tab.PROFILE)

    fun showProfile() = selectTab(Launcher.Tab.PROFILE)

    fun showNotifications() = selectTab(Launcher.Tab.PROFILE)

    fun showHelp() = selectTab(Launcher.Tab.PROFILE)

    // Rewards, loyalty, offers and add-ons have no screens of their own in this app: they are the
    // dashboard's widgets.
    fun showRewards() = selectTab(Launcher.Tab.DASHBOARD)

    fun showLoyalty() = selectTab(Launcher.Tab.DASHBOARD)

    fun showOffers() = selectTab(Launcher.Tab.DASHBOARD)

    fun showAddons() = selectTab(Launcher.Tab.DASHBOARD)

    fun onOpenAddonsTab() = selectTab(Launcher.Tab.DASHBOARD)

    fun onCloseLoyaltyWeb() = clearSelection()

    fun onCloseLoyaltyPage() = clearSelection()

    fun onCloseVulnerabilityAesView() = clearSelection()

    fun setLpgTabVisible(isVisible: Boolean) {
        tabBar.menu.findItem(LPG_ITEM_ID)?.isVisible = isVisible
    }

    @Inject
    lateinit var gdwAnalytics: GdwAnalytics

    /** Sign-out is reported to the backend, then goes through the home presenter, which logs it and ends the session. */
    fun signOut() = gdwAnalytics.trackTab(GdwAnalytics.TabEvent.LOGOUT) { presenter.hideLoading() }

    // endregion

    // region DashboardView

    override fun showLoading(loading: Boolean) {
        progressView.isVisible = loading
    }

    override fun hideProgress() {
        progressView.isVisible = false
    }

    override fun showError(error: ApiError?) {
        errorView.isVisible = error != null
        if (error != null) progressView.isVisible = false
    }

    /** The start-up flow has ended (no feature slides, or they were declined): the app-rating prompt asks, when the backend allows. */
    override fun showError() {
        errorView.isVisible = false
        RatingDialogFragment.show(supportFragmentManager, RatingDialogFragment::class.java.name, false, null)
    }

    override fun showAlviRix(alviRix: AlviRix?) {
        startActivityForResult(AlviRixActivity.createIntent(this, alviRix), REQUEST_ALVIRIX)
    }

    override fun hideWelcomeMessage() {
        welcomeView.isVisible = false
    }

    override fun setGreetingVisible(show: Boolean) {
        greetingView.isVisible = show
    }

    override fun showDashboard() {
        if (currentTab == null) selectTab(Launcher.Tab.DASHBOARD)
        // Shown again after an account or site switch: the dashboard reloads for the new selection.
        else if (dashboardShown) (tabFragments[Launcher.Tab.DASHBOARD] as? DashboardFragment)?.takeIf { it.isAdded }?.refreshPropertyDashboard()
        dashboardShown = true
    }

    /** The tab titles come from the backend's navigation, matched by key; so does which profile menu the profile item opens. */
    override fun showDashboardTabs(tabs: List<NavTabs>?, onComplete: () -> Unit) {
        tabs?.forEach { navTab ->
            val tab = Launcher.Tab.values().firstOrNull { it.key == navTab.key } ?: return@forEach
            val title = navTab.title ?: return@forEach
            tabBar.menu.findItem(if (tab == Launcher.Tab.PROFILE_ENHANCEMENT) Launcher.Tab.PROFILE.ordinal else tab.ordinal)?.title = title
        }
        profileTab = if (tabs?.any { it.key == Launcher.Tab.PROFILE_ENHANCEMENT.key } == true) Launcher.Tab.PROFILE_ENHANCEMENT else Launcher.Tab.PROFILE
        onComplete()
    }

    override fun showWelcomeMessage(welcomeMessage: String) {
        welcomeView.text = welcomeMessage
        welcomeView.isVisible = true
    }

    override fun showGreetingMessage(greetingMessage: String) {
        greetingView.text = greetingMessage
        greetingView.isVisible = true
    }

    /**
     * The initialisation progress; once it is done the presenter is told, so the step it kept for
     * the end (the feature slides) runs.
     */
    override fun incrementInitialiseProgress(done: Boolean) {
        if (done) {
            progressView.isVisible = false
            presenter.refresh()
        }
    }

    override fun onDeepLinked() {
        clearSelection()
    }

    // endregion
}
