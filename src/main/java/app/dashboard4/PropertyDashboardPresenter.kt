/*
 * Drives a dashboard view by first setting up the hero view, then loading the dashboard model,
 * turning its widgets into view models and finally loading either a property switcher or a billing
 * switcher. Repository calls are subscribed on the computation scheduler, delivered on the
 * rendering scheduler, and each subscription is passed to track. The hero flags set by
 * updateDashboard are read by getHeroView and updateWidgets, and isFullRefresh, set by
 * getDashboard, decides how resetLoadingState clears the view once a switcher loads. Site
 * navigation and event triggers reuse these same load paths.
 */
package app.dashboard4

import app.dashboard5.DashboardListener
import app.dashboard5.DashboardWidgetViewModel
import app.dashboard6.DashboardWidgetEntry
import app.dashboard6.DashboardWidgetRegistry
import app.dashboard6.FloatingActionButtonFactory
import app.dashboard7.DashboardRepository
import app.events2.Trigger
import app.licenses.ui.LicensesViewModel
import app.licenses.ui.SiteChangeProvider
import app.refresh2.RefreshTrigger
import apicache.ApiDataResult
import dashboard.HeightHolder
import dashboard.HeroViewProvider
import errors.ApiError
import io.reactivex.Scheduler
import nz.co.brarora.appcommons.extensions.toDataResultError
import nz.co.sydedex.dashboardredesign.domain.DashboardRDModel
import timber.log.Timber

class PropertyDashboardPresenter(
        private val propertyDashboardRepository: DashboardRepository,
        private val propertyDashboardNavigator: DashboardListener,
        private val invalidateDashboardWidgetsService: Trigger,
        private val drdHeroWidgetProvider: HeroViewProvider,
        private val supportedDrdWidgetProvider: DashboardWidgetRegistry,
        private val computationScheduler: Scheduler,
        private val renderingScheduler: Scheduler,
        private val drdFloatingActionButtonViewProvider: FloatingActionButtonFactory,
        private val billingAccountOrSiteListenerService: LicensesViewModel,
        private val initialisationListenerService: RefreshTrigger,
        private val drdHeroMessageListenerService: HeightHolder,
        private val siteChangeProvider: SiteChangeProvider? = null
) :
        DashboardPresenter() {

    /**
     * Recomputed on every widget update from the unfiltered widget list; isHeroShowing returns it
     * directly.
     */
    private var propertySwitcherFound: Boolean = false
    /**
     * Holds the fullRefresh argument of the most recent getDashboard call, so a switcher load that
     * finishes later is cleared according to that call.
     */
    private var isFullRefresh = false
    /**
     * Both hero flags change only in updateDashboard, so getHeroView and updateWidgets see false
     * until it has run.
     */
    private var isHeroEnabled = false
    private var isHeroApiEnabled = false

    /**
     * After a full refresh only the reloading indicator is turned off; otherwise loading and error
     * are cleared and the hero is shown again.
     */
    private fun resetLoadingState() {
        when (isFullRefresh) {
            true -> view?.showReloading(false)
            else -> {
                view?.showLoading(false)
                view?.showError(null)
                view?.setHeroVisible(true)
            }
        }
    }

    private fun loadDashboard(forceUpdate: Boolean) = propertyDashboardRepository.getDashboard(forceUpdate)
            .observeOn(renderingScheduler)
            .subscribeOn(computationScheduler)

    /**
     * An invalidation event runs onPause, which forces a hero rebuild followed by a full-refresh
     * dashboard load; hero height changes are forwarded to the view as they arrive.
     */
    override fun subscribeToEvents() {
        track(
                invalidateDashboardWidgetsService.observe().observeOn(renderingScheduler)
                        .subscribe {
                            onPause()
                        }
        )
        track(
                drdHeroMessageListenerService.observeHeight().observeOn(renderingScheduler).subscribe {
                    view?.setHeroMessageHeight(it)
                }
        )
    }

    /**
     * Returns a view model only when a fallback entry exists and its type equals the widget's; the
     * forceUpdate argument is not passed here.
     */
    private fun matchSupportedWidget(widget: DashboardRDModel.Widget, supportedWidget: DashboardWidgetEntry?): DashboardWidgetViewModel? {
        return if (supportedWidget != null && widget.type == supportedWidget.type)
            DashboardWidgetViewModel(widget.title, supportedWidget.clazz, badge = widget.badge)
        else null
    }

    private fun onDashboardLoaded(forceUpdate: Boolean, dashboardResult: ApiDataResult<DashboardRDModel>) {
        // Only a cached result whose cacheValid is false or null shows a last-updated time, with 0
        // when lastUpdated is null; every other result calls showError with no argument.
        if (dashboardResult.isFromCache && dashboardResult.cacheValid != true) {
            view?.showLastUpdated(dashboardResult.lastUpdated ?: 0)
        } else {
            view?.showError()
        }

        updateWidgets(forceUpdate, dashboardResult.model.widgets)
    }

    /**
     * Only the first V1 usage widget is removed, and only when a V2 one is also present: [V1, A,
     * V2] becomes [A, V2], while [V1, A] stays unchanged.
     */
    private fun removeDuplicateUsageWidget(widgetList: MutableList<DashboardWidgetViewModel>) {
        val usageWidget = widgetList.firstOrNull { it.clazz.simpleName ==  "DRDUsageBreakdownWidgetView"}
        val usageWidgetV2 = widgetList.firstOrNull { it.clazz.simpleName ==  "DRDUsageBreakdownV2WidgetView"}

        if (usageWidget != null && usageWidgetV2 != null){
            widgetList.remove(usageWidget)
        }
    }

    /**
     * A widget whose type matches the fallback entry becomes the hero model, with a later match
     * replacing an earlier one. Any other widget is looked up by type in the registry, first match
     * wins, and is dropped when there is no match or its type is "electricity". For input types
     * [fallback, "electricity", X], with X registered, the hero is the fallback widget and the
     * list holds only X.
     */
    private fun updateWidgets(forceUpdate: Boolean, widgets: List<DashboardRDModel.Widget>) {
        val widgetList = mutableListOf<DashboardWidgetViewModel>()
        var heroModel: DashboardWidgetViewModel? = null
        widgets.map { widget ->
            val supportedWidget = matchSupportedWidget(widget, supportedDrdWidgetProvider.fallbackWidget)

            if (supportedWidget == null) {
                val match = supportedDrdWidgetProvider.widgets.firstOrNull {
                    it.type == widget.type
                }
                if (match != null) {
                    // Registry-built widgets carry forceUpdate, unlike the hero model built by
                    // matchSupportedWidget.
                    val dashboardWidget = DashboardWidgetViewModel(widget.title, match.clazz, forceUpdate, widget.badge)
                    when (match.type) {
                        "electricity" -> {
                        }
                        else -> widgetList.add(dashboardWidget)
                    }
                }
            } else {
                heroModel = supportedWidget
            }
        }

        removeDuplicateUsageWidget(widgetList)

        // heroModel is a var captured by the lambda above, so it can't be smart-cast and needs the
        // explicit non-null assertion.
        if (isHeroEnabled && heroModel != null) view?.showHeroMessage(heroModel!!)

        view?.showHeroMessages(widgetList)
        // Checked against the raw widgets, so a "propertySwitcher" entry counts even if the
        // registry has no view for it.
        propertySwitcherFound = widgets.any { it.type == "propertySwitcher" }

        if (propertySwitcherFound) loadPropertySwitcher(forceUpdate) else loadBillingSwitcher(forceUpdate)
    }

    /**
     * Success clears the loading state through resetLoadingState; failure converts the throwable
     * into an ApiError and switches the view to the error state with the hero hidden.
     */
    private fun loadBillingSwitcher(forceUpdate: Boolean) {
        track(
                propertyDashboardRepository.getBillingSwitcherModel(forceUpdate)
                        .observeOn(renderingScheduler)
                        .subscribeOn(computationScheduler)
                        .subscribe({
                            resetLoadingState()
                            view?.showBillingSwitcher(it.model)
                        }, {
                            showErrorState(it.toDataResultError().error)
                            it.printStackTrace()
                        })
        )
    }

    /**
     * Shared error path for both switcher loads.
     */
    private fun showErrorState(errorType: ApiError) {
        view?.showLoading(false)
        view?.setHeroVisible(false)
        view?.showError(errorType)
    }

    private fun loadPropertySwitcher(forceUpdate: Boolean) {
        track(
                propertyDashboardRepository.getPropertySwitcher(forceUpdate)
                        .observeOn(renderingScheduler)
                        .subscribeOn(computationScheduler)
                        .subscribe({
                            resetLoadingState()
                            view?.showPropertySwitcher(it.model)
                        }, {
                            showErrorState(it.toDataResultError().error)
                            it.printStackTrace()
                        })
        )
    }

    /**
     * Passes forceUpdate true to the hero setup, then loads the dashboard as a full refresh once
     * the hero completes.
     */
    override fun onPause() {
        this.getHeroView(true) { getDashboard(fullRefresh = true) }
    }

    /**
     * Runs getDashboard with its default arguments once the hero view has been set up.
     */
    override fun onInitialize() {
        getHeroView(onComplete = ::getDashboard)
    }

    override fun onStart() {
        view?.showReloading(false)
    }

    /**
     * receivedFromCache records whether a cached emission arrived before a failure. If it did, the
     * error is only logged and the cached content stays visible; if not, the hero is hidden and a
     * full refresh shows the empty-state reload error, while a normal load shows the converted
     * error.
     */
    override fun getDashboard(forceUpdate: Boolean, fullRefresh: Boolean) {
        view?.showLoading(true)
        if (fullRefresh) view?.showReloading(true)
        view?.showError(null)
        isFullRefresh = fullRefresh
        var receivedFromCache = false
        track(
                loadDashboard(forceUpdate).subscribe({
                    view?.showLoading(false)
                    // onStart turns the reloading indicator off, undoing the one shown above for
                    // full refreshes.
                    if (fullRefresh) onStart()
                    view?.showError(null)
                    view?.setHeroVisible(true)

                    if(it.isFromCache) receivedFromCache = true

                    onDashboardLoaded(forceUpdate, it)
                }, {
                    view?.showLoading(false)
                    if (fullRefresh) onStart()
                    if (!receivedFromCache) {
                        view?.setHeroVisible(false)
                        if (fullRefresh) view?.showReloadError(ApiError.EmptyStateMessage)
                        else view?.showError(it.toDataResultError().error)
                    }
                    Timber.e(it, "getDashboard error")
                })
        )
    }

    /**
     * The hero is hidden while it is rebuilt, and a hero class is supplied only when either hero
     * flag is true. The day or night mode comes from the repository's cached hero info, and a
     * setup error stops loading and shows that error.
     */
    override fun getHeroView(forceUpdate: Boolean, onComplete: () -> Unit) {
        view?.setHeroVisible(false)

        view?.setDayNightMode(propertyDashboardRepository.cachedHeroInfo.dayOrNight)

        view?.setupHeroView(
                heroView = if (isHeroEnabled || isHeroApiEnabled) drdHeroWidgetProvider.getHeroViewClass() else null,
                fabViewProvider = drdFloatingActionButtonViewProvider,
                forceUpdate = forceUpdate,
                onComplete = onComplete,
                onError = {
                    view?.showLoading(false)
                    view?.showError(it)
                },
                isHeroEnabled = isHeroEnabled,
                isHeroApiEnabled = isHeroApiEnabled
        )
    }

    /**
     * The flags must be stored before getHeroView runs because it reads them; the loading
     * indicator is shown only when the hero is disabled, and hideLoading runs right after the
     * dashboard load has been started, not after it finishes.
     */
    override fun updateDashboard(forceUpdate: Boolean, isHeroEnabled: Boolean, isHeroApiEnabled: Boolean) {
        this.isHeroEnabled = isHeroEnabled
        this.isHeroApiEnabled = isHeroApiEnabled
        if (!isHeroEnabled) view?.showLoading()
        getHeroView {
            getDashboard(forceUpdate)
            view?.hideLoading()
        }
    }

    /**
     * onResult is called before the success or failure handling. Failure, whether a false result
     * or a thrown error, completes the refresh and fires collapse, and on the error path the hero
     * stays hidden.
     */
    override fun navigateIntoSite(siteId: String, siteCode: String, onResult: ((Boolean) -> Unit)?) {
        this.view?.showLoading(true)
        this.view?.showError(null)
        this.view?.setHeroVisible(false)

        val onNavigationFailed = {
            view?.onRefreshComplete()
            billingAccountOrSiteListenerService.fireCollapse()
        }
        billingAccountOrSiteListenerService.fireRetry()

        track(
                propertyDashboardRepository.updateSiteSelection(siteId, siteCode)
                        .observeOn(renderingScheduler)
                        .subscribeOn(computationScheduler)
                        .subscribe({ result ->
                            val isSuccess = result.isSuccess()

                            onResult?.invoke(isSuccess)

                            if (isSuccess) {
                                // The site change provider is optional and is told only about
                                // successful changes.
                                siteChangeProvider?.onSiteChanged(siteId, siteCode)
                                billingAccountOrSiteListenerService.fireSearch()
                            } else {
                                onNavigationFailed()
                            }

                            this.view?.showLoading(false)
                            this.view?.setHeroVisible(true)
                        }, {
                            Timber.e(it, "navigateIntoSite")
                            this.view?.showLoading(false)
                            onResult?.invoke(false)
                            onNavigationFailed()
                        })
        )
    }


    /**
     * Hands the reset to the navigator's onRetry.
     */
    override fun resetDashboard() {
        propertyDashboardNavigator.onRetry()
    }

    /**
     * True only when the most recent widget list contained a "propertySwitcher" entry.
     */
    override val isHeroShowing: Boolean get() = propertySwitcherFound

    companion object {
        const val MAX_WIDGET_COUNT = 8
    }
}
