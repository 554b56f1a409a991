/*
 * Builds its view tree in code and lets the attached presenter fill it. onViewCreated attaches,
 * subscribes and requests the first load. The presenter then answers through the DashboardView
 * methods, which fill the switcher, hero, hero message and widget containers. Every container
 * field is set in onCreateView and reached with ?., so callbacks that arrive before then do
 * nothing. Pull to refresh and showHeroSkeleton both go to the presenter through the same onPause
 * call.
 */
package nz.co.sydedex.dashboardredesign.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.dashboard4.DashboardPresenter
import app.dashboard4.DashboardView
import app.dashboard5.DashboardWidgetViewModel
import app.dashboard6.FloatingActionButtonFactory
import app.billing.topbar.BillingAccountTopBarFragment
import app.billing.topbar.PropertySwitcherFragment
import app.ui.util.StatusBarStyle
import errors.ApiError
import javax.inject.Inject
import nz.co.brarora.appcommons.ui.dashboardredesign.DashboardRDWidgetView
import nz.co.sydedex.dashboardredesign.domain.DrdBillingSwitcherModel
import nz.co.sydedex.dashboardredesign.domain.DrdPropertySwitcherModel
import nz.co.sydedex.dashboardredesign.hero.ui.DRDHeroView
import nz.co.sydedex.dashboardredesign.list.ui.DRDPropertyListWidgetView
import nz.co.sydedex.dashboardredesign.sidekick.ui.DRDSidekickView

/**
 * The property dashboard: an optional hero at the top, the hero message under it, the billing or
 * property switcher, then one card per widget the dashboard lists. Pull to refresh reloads the
 * hero and then the whole dashboard.
 *
 * The views are built in code; each widget is created from its class with the (Context)
 * constructor every dashboard widget has.
 */
class PropertyDashboardFragment : BaseDashboardFragment(), DashboardView {

    /**
     * lateinit: reading it before injection throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var presenter: DashboardPresenter

    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var loadingView: ProgressBar? = null
    private var switcherContainer: FrameLayout? = null
    private var heroContainer: FrameLayout? = null
    private var heroMessageContainer: FrameLayout? = null
    private var widgetsContainer: LinearLayout? = null
    private var footerView: View? = null

    /**
     * Kept so that setupHeroView can reuse a hero of the same class instead of building a new one.
     * onDestroyView clears it together with heroMessageView.
     */
    private var heroView: DRDHeroView? = null
    private var heroMessageView: DashboardRDWidgetView? = null
    private var heroMessageHeight = 0
    /**
     * Starts true and is true again whenever the fragment is not resumed. isPaused exposes it.
     */
    private var paused = true
    /**
     * The status bar height last applied as switcher padding. It stays 0 until
     * increaseAppContentHeight sees a transparent bar, and it is passed to each new switcher
     * fragment.
     */
    private var appContentTopPadding = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        // Only this container needs an id, because showSwitcher replaces child fragments into it
        // by id.
        switcherContainer = FrameLayout(context).apply { id = View.generateViewId() }
        heroContainer = FrameLayout(context)
        heroMessageContainer = FrameLayout(context)
        loadingView = ProgressBar(context).apply { isVisible = false }
        widgetsContainer = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        footerView = View(context)
        // The order of this list is the on-screen order: switcher on top, then hero, hero message,
        // spinner, widget list and footer.
        listOf(switcherContainer, heroContainer, heroMessageContainer, loadingView, widgetsContainer, footerView)
            .forEach { content.addView(it, LinearLayout.LayoutParams(MATCH, WRAP)) }

        // NestedScrollView holds one direct child, so the LinearLayout wraps every section. The
        // scroll view in turn is the SwipeRefreshLayout's scrolling child.
        val scrollView = NestedScrollView(context).apply {
            addView(content, FrameLayout.LayoutParams(MATCH, WRAP))
        }
        return SwipeRefreshLayout(context).apply {
            addView(scrollView, ViewGroup.LayoutParams(MATCH, MATCH))
            // A pull calls presenter.onPause(). The pull spinner keeps turning until
            // onRefreshComplete clears isRefreshing.
            setOnRefreshListener { presenter.onPause() }
            swipeRefreshLayout = this
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: attach, then subscribe, then load, so results of the load find the view
        // already attached.
        presenter.attachView(this)
        presenter.subscribeToEvents()
        // The hero and its message head the dashboard.
        presenter.updateDashboard(forceUpdate = false, isHeroEnabled = true, isHeroApiEnabled = true)
    }

    override fun onResume() {
        super.onResume()
        // Set before presenter.onResume, so isPaused reads false throughout that call.
        paused = false
        presenter.onResume()
    }

    override fun onPause() {
        // Set before super.onPause, so isPaused is already true while the base class pauses.
        paused = true
        super.onPause()
    }

    override fun onDestroyView() {
        // The presenter is detached first. Dropping the hero views afterwards means that a
        // recreated view builds fresh ones in setupHeroView and showHeroMessage.
        presenter.detachView()
        heroView = null
        heroMessageView = null
        super.onDestroyView()
    }

    override fun getSwipeRefreshLayout(): SwipeRefreshLayout? = swipeRefreshLayout

    fun isPaused(): Boolean = paused

    /**
     * The footer is hidden while the dashboard shows no widgets.
     */
    fun isFooterHidden(): Boolean = footerView?.isVisible != true

    /**
     * Pushes the content down by the status bar height when the status bar turns transparent,
     * so the switcher is not drawn under it.
     */
    fun increaseAppContentHeight(style: StatusBarStyle, statusBarHeight: Int) {
        // Only a transparent bar with a new height changes anything. For example, with 0 stored, a
        // 72 px bar sets the padding to 72; a second call with 72 does nothing. An opaque style
        // never resets the padding.
        if (style == StatusBarStyle.TRANSPARENT && statusBarHeight != appContentTopPadding) {
            appContentTopPadding = statusBarHeight
            switcherContainer?.setPadding(0, statusBarHeight, 0, 0)
        }
    }

    /**
     * Shows the hero as loading again and reloads it, then the whole dashboard.
     */
    fun showHeroSkeleton() {
        heroView?.showLoading(true)
        // After the hero shows its loading state, this makes the same presenter call as a pull to
        // refresh.
        presenter.onPause()
    }

    /**
     * All three loading methods drive the single loadingView; the Boolean form covers both of the
     * others.
     */
    override fun showLoading() {
        loadingView?.isVisible = true
    }

    override fun hideLoading() {
        loadingView?.isVisible = false
    }

    override fun showLoading(loading: Boolean) {
        loadingView?.isVisible = loading
    }

    override fun showError() {
        super.showError(null)
    }

    override fun showReloading(reloading: Boolean) {
        super.showReloading(reloading)
    }

    override fun onRefreshComplete() {
        swipeRefreshLayout?.isRefreshing = false
    }

    /**
     * Replaces the whole widget list on every call: old cards are removed, and createWidget builds
     * one card per entry. An empty list leaves the container empty and hides the footer, which
     * makes isFooterHidden true.
     */
    override fun showHeroMessages(result: List<DashboardWidgetViewModel>) {
        val container = widgetsContainer ?: return
        container.removeAllViews()
        result.forEach { widget ->
            container.addView(createWidget(widget), LinearLayout.LayoutParams(MATCH, WRAP))
        }
        footerView?.isVisible = result.isNotEmpty()
    }

    /**
     * Only one hero message is shown at a time: the container is emptied, and the new view is kept
     * in heroMessageView.
     */
    override fun showHeroMessage(heroMessageWidget: DashboardWidgetViewModel) {
        val container = heroMessageContainer ?: return
        container.removeAllViews()
        heroMessageView = createWidget(heroMessageWidget).also {
            container.addView(it, FrameLayout.LayoutParams(MATCH, WRAP))
        }
    }

    /**
     * A positive msgHeight fixes the container height; for example, 180 gives exactly 180 px. Zero
     * or a negative value returns it to WRAP_CONTENT. The params are assigned back so that the new
     * height is laid out.
     */
    override fun setHeroMessageHeight(msgHeight: Int) {
        heroMessageHeight = msgHeight
        heroMessageContainer?.let {
            it.layoutParams = it.layoutParams.apply { height = if (msgHeight > 0) msgHeight else WRAP }
        }
    }

    override fun setHeroVisible(shouldShow: Boolean) {
        // Hidden but still laid out while the hero loads: its pictures load only once their views have a size.
        heroContainer?.isInvisible = !shouldShow
    }

    /**
     * Both switchers receive appContentTopPadding when they are created, so a switcher made before
     * increaseAppContentHeight gets 0.
     */
    override fun showPropertySwitcher(result: DrdPropertySwitcherModel) {
        showSwitcher(PropertySwitcherFragment.newInstance(result, appContentTopPadding))
    }

    override fun showBillingSwitcher(result: DrdBillingSwitcherModel) {
        showSwitcher(BillingAccountTopBarFragment.newInstance(result, appContentTopPadding))
    }

    override fun showLastUpdated(lastUpdated: Long) {
        // The widgets show their own timestamps; the dashboard keeps its cached list on screen.
        widgetsContainer?.isVisible = true
    }

    override fun setDayNightMode(dayNightMode: String) {
        heroView?.setDayNightBackground(dayNightMode)
    }

    override fun setupHeroView(
        heroView: Class<out DRDHeroView>?,
        fabViewProvider: FloatingActionButtonFactory,
        forceUpdate: Boolean,
        onComplete: () -> Unit,
        onError: ((apiError: ApiError) -> Unit)?,
        isHeroEnabled: Boolean,
        isHeroApiEnabled: Boolean
    ) {
        // With no hero class, or before the view exists, any old hero is removed and onComplete
        // runs at once, so the caller still receives its completion.
        val container = heroContainer
        if (heroView == null || container == null) {
            container?.removeAllViews()
            this.heroView = null
            onComplete()
            return
        }
        // An existing hero is reused only if it is an instance of the requested class. Otherwise a
        // new one is built from that class's public (Context) constructor and replaces whatever
        // the container held; getConstructor throws if that constructor is missing.
        val hero = this.heroView?.takeIf { heroView.isInstance(it) }
            ?: heroView.getConstructor(Context::class.java).newInstance(requireContext()).also {
                container.removeAllViews()
                container.addView(it, FrameLayout.LayoutParams(MATCH, WRAP))
            }
        this.heroView = hero
        // Null errors from the hero are dropped; any other error goes to onError when one was
        // given.
        hero.onError = { error -> error?.let { onError?.invoke(it) } }
        // showLoading is always true here, and clearModel follows forceUpdate. onComplete is
        // passed on as onHouseLoaded, so the hero decides when completion fires, not the return of
        // this method.
        hero.refreshView(
            isHeroEnabled = isHeroEnabled,
            showLoading = true,
            clearModel = forceUpdate,
            onHouseLoaded = onComplete
        )
    }

    private fun showSwitcher(fragment: androidx.fragment.app.Fragment) {
        val container = switcherContainer ?: return
        // commitAllowingStateLoss lets the swap go through even after the state has been saved,
        // although the change can then be lost on restore. Because replace is used, the container
        // holds one switcher at a time.
        childFragmentManager.beginTransaction()
            .replace(container.id, fragment)
            .commitAllowingStateLoss()
    }

    /**
     * Each card is built from the (Context) constructor of widget.clazz, then given its
     * force-update flag, title and badge. Sidekick and property list widgets get extra setup
     * through type checks; every other class skips those steps.
     */
    private fun createWidget(widget: DashboardWidgetViewModel): DashboardRDWidgetView =
        widget.clazz.getConstructor(Context::class.java).newInstance(requireContext()).apply {
            setInitForceUpdate(widget.forceUpdate)
            setTitle(widget.title)
            badge = widget.badge
            (this as? DRDSidekickView)?.loadSidekick(widget.forceUpdate)
            // A tapped property becomes the selected site, and the dashboard reloads for it.
            (this as? DRDPropertyListWidgetView)?.setOnItemClickListener { billingAccountId, siteId, _ ->
                this@PropertyDashboardFragment.presenter.navigateIntoSite(billingAccountId, siteId.orEmpty())
            }
        }

    private companion object {
        const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT
        const val WRAP = ViewGroup.LayoutParams.WRAP_CONTENT
    }
}
