/*
 * Runs the splash/dashboard start-up: it loads the user model and the navigation data side by
 * side, then shows the greeting, the welcome text and the dashboard tabs once both have succeeded.
 * It also decides whether an AlviRix onboarding step should follow. That step is not run at once:
 * it is stored in onTaskCompletedRunnable, and onInitialisationLoaderFinished runs it when the
 * initialisation listener emits, then resets it to retryListener. Streams subscribe on the
 * computation scheduler and deliver on the rendering scheduler, and every subscription is
 * registered through addDisposable. Tab-tap analytics and logout are also handled here.
 */
package app.dashboard

import app.dashboard7.DashboardStreams
import app.licenses.ui.LicensesEventSource
import app.licenses.ui.LicensesViewModel
import app.refresh2.RefreshTrigger
import analytics.AnalyticsConsumer
import analytics.AnalyticsEvent
import analytics.AnalyticsEvent2 as AnalyticsEventType
import analytics.AnalyticsEventParameter as AnalyticsValue
import analytics.AnalyticsLogger
import analytics.AnalyticsParameter
import app.ui.util.ModelResult
import deeplink.DeepLink
import deeplink.DeepLinkHandler
import errors.ApiError
import nz.co.selvovik.R
import nz.co.selvovik.home.HomeActivity
import nz.co.brarora.appcommons.ui.alvirix.AlviRix
import nz.co.brarora.appcommons.ui.alvirix.AlviRixActivity
import nz.co.sydedex.dashboardredesign.domain.DrdNavigation
import nz.co.sydedex.dashboardredesign.domain.EIQ2Model
import nz.co.sydedex.genesis.feature.login.GenesisAuthenticationProvider
import com.dynatrace.android.agent.Dynatrace
import java.util.Calendar

class SplashPresenter(
    private val getSelectedBillingAccountOrSiteChangesUseCase: LicensesEventSource,
    private val deepLinkHandler: DeepLinkHandler,
    private val navigator: HomeNavigator,
    private val computationScheduler: io.reactivex.Scheduler,
    private val renderingScheduler: io.reactivex.Scheduler,
    private val analyticsUserPropertyTracker: AnalyticsConsumer,
    private val analyticsEventTracker: AnalyticsLogger,
    private val authenticationProvider: GenesisAuthenticationProvider,
    private val eiQ2Repository: DashboardStreams,
    private val billingAccountOrSiteListenerService: LicensesViewModel,
    private val initialisationListenerService: RefreshTrigger
) : DashboardPresenter() {
    //// =============================
    // region Fields
    private var isRequestInFlight: Boolean = false

    /**
     * Default pending step, used whenever no AlviRix decision is queued: it hides the greeting and
     * the progress. It does nothing if no view is attached.
     */
    private val retryListener: () -> Unit = {
        getView()?.let {
            it.setGreetingVisible(false)
            it.hideProgress()
        }
    }

    /**
     * Holds a single pending step. loadAlviRix overwrites it, and each initialisation completion
     * runs it once and puts retryListener back, so a queued AlviRix step fires at most once.
     */
    private var onTaskCompletedRunnable: () -> Unit = retryListener
    // endregion

    //// =============================
    // region Functions
    private fun logout() {
        // A successful sign-out logs USER_LOGOUT before onSessionExpired is called; a failed
        // sign-out shows the EmptyData error instead.
        addDisposable(
            authenticationProvider.signOut()
                .subscribe({
                    analyticsEventTracker.logEvent(AnalyticsEvent(AnalyticsEventType.USER_LOGOUT))
                    authenticationProvider.onSessionExpired()
                }, { getView()?.showError(ApiError.EmptyData) })
        )
    }

    private fun identifyUser(email: String?) {
        Dynatrace.identifyUser(email)
    }

    /**
     * Null parts are dropped before joining, e.g. ("Ana", "Lee") gives "Ana Lee", ("Ana", null)
     * gives "Ana" and (null, null) gives "".
     */
    private fun firstAndLastName(customerFirstName: String?, customerLastName: String? = null): String =
        listOfNotNull(customerFirstName, customerLastName).joinToString(" ")


    /**
     * Shared error path for the load streams: it clears the loading state before showing
     * EmptyStateMessage.
     */
    private fun handleError(it: Throwable) {
        timber.log.Timber.d(it)
        getView()?.showLoading(false)
        getView()?.showError(ApiError.EmptyStateMessage)
    }

    private fun getGreetingResString(): Int {
        // HOUR_OF_DAY runs from 0 to 23 in the default time zone, e.g. 14 gives the afternoon
        // string and 17 gives the evening one.
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        return when (hour) {
            in 0..11 -> R.string.splash_greeting_message_greet_morning
            in 12..16 -> R.string.splash_greeting_message_greet_afternoon
            in 17..23 -> R.string.splash_greeting_message_greet_evening
            else -> -1
        }
    }


    /**
     * Every read of this property bumps the view's initialise progress as a side effect, then
     * returns a fresh repository stream, so each caller that reads it adds one increment.
     */
    private val navigation: io.reactivex.Observable<ModelResult<DrdNavigation>>
        get() {
            getView()?.incrementInitialiseProgress()
            return eiQ2Repository.getNavigation()
        }

    private val model: io.reactivex.Observable<ModelResult<EIQ2Model>>
        get() {
            getView()?.incrementInitialiseProgress()
            return eiQ2Repository.getEiq2Model()
        }
    // endregion

    //// =============================
    // region Loading
    fun loadAll() {
        // Together with the two getter reads inside zip, this produces three progress increments
        // before any result arrives. handleModel and handleNavigation each add one more.
        getView()?.setGreetingVisible(true)
        getView()?.incrementInitialiseProgress()

        // zip pairs the first model emission with the first navigation emission. Rendering happens
        // only when both results succeed; otherwise a single EmptyStateMessage is shown and
        // neither handler runs.
        addDisposable(
            io.reactivex.Observable.zip(
                model,
                navigation,
                { modelResponse, navigationResponse -> Pair(modelResponse, navigationResponse) }
            )
                .subscribeOn(computationScheduler)
                .observeOn(renderingScheduler)
                .subscribe(
                    {

                        if (it.first.isSuccess() && it.second.isSuccess()) {
                            var shouldShowAlviRix = false
                            // handleModel calls this callback synchronously, so shouldShowAlviRix
                            // is already set when handleNavigation reads it on the next line.
                            handleModel(it.first) { showFeatures ->
                                shouldShowAlviRix = showFeatures
                            }
                            // fromDashboardTab is false so the progress is not hidden here. The
                            // final increment is skipped when AlviRix will load, because
                            // loadAlviRix performs its own incrementInitialiseProgress(true).
                            handleNavigation(it.second, {
                                val onFinished = {
                                    getView()?.setGreetingVisible(true)
                                    getView()?.showError()
                                }
                                if (shouldShowAlviRix) {
                                    // The same onFinished action serves both a declined AlviRix
                                    // and the case where it is not needed at all.
                                    loadAlviRix(onDeclined = onFinished::invoke)
                                } else {
                                    onFinished()
                                }
                            }, false, shouldShowIncrement = !shouldShowAlviRix)

                        } else {
                            getView()?.showError(ApiError.EmptyStateMessage)
                        }
                    },
                    ::handleError
                )
        )
    }

    /**
     * Fetches AlviRix but only queues the outcome in onTaskCompletedRunnable. When it runs, a
     * successful result preloads the slide images; acceptance shows AlviRix and calls onAccepted,
     * while refusal or a failed result calls onDeclined.
     */
    private fun loadAlviRix(onAccepted: (() -> Unit)? = null, onDeclined: () -> Unit) {
        addDisposable(
            eiQ2Repository
                .getAlviRix()
                .observeOn(renderingScheduler)
                .subscribeOn(computationScheduler)
                .subscribe({
                    getView()?.incrementInitialiseProgress(true)
                    // The queued closure captures this emission's result; a later emission
                    // replaces it before it runs.
                    onTaskCompletedRunnable = {
                        if (it.isSuccess()) {
                            AlviRixActivity.preloadImages(getView()?.context, it.model?.slides) { accepted ->
                                if (accepted) {
                                    getView()?.showAlviRix(it.model)
                                    onAccepted?.invoke()
                                } else {
                                    onDeclined()
                                }
                            }
                        } else {
                            onDeclined()
                        }
                    }
                }, {
                    getView()?.incrementInitialiseProgress(true)
                    // A fetch error still advances the progress, and it queues only the declined
                    // path.
                    onTaskCompletedRunnable = { onDeclined() }
                })
        )
    }
    // endregion

    //// =============================
    // region Hero Text String Builder
    private fun buildGreeting(customerName: String?): String {
        // The greeting text fills the first placeholder and the name the second; a null name
        // becomes "".
        val greetingText = getString(getGreetingResString())
        return String.format(
            getString(R.string.splash_greeting_message),
            greetingText,
            customerName ?: ""
        )
    }

    private fun getString(resId: Int): String {
        // Returns "" when there is no view or context, so the formatted strings degrade to empty
        // text rather than failing.
        return getView()?.context?.getString(resId) ?: ""
    }

    /**
     * With no argument, the app-name resource fills the placeholder; every call in this class
     * passes no argument.
     */
    private fun buildWelcome(appName: String? = null): String {
        return String.format(
            getString(R.string.splash_welcome_message),
            appName ?: getString(R.string.splash_welcome_message_app_name)
        )
    }
    // endregion

    //// =============================
    // region Lifecycle
    /**
     * Listens for the end of the initialisation and starts loading straight away.
     */
    override fun onViewAttached() {
        // The listener is registered before loadAll, so completion signals reach
        // onInitialisationLoaderFinished while loading is under way.
        addDisposable(
            initialisationListenerService
                .observe()
                .observeOn(renderingScheduler)
                .subscribe(::onInitialisationLoaderFinished)
        )
        loadAll()
    }

    override fun onViewDetached() {
        // no op
    }

    override fun isReadyToLoad(): Boolean {
        // Reports the flag written by setProgressVisible; getDashboardTabs resets it to false.
        return isRequestInFlight
    }

    override fun refresh() {
        initialisationListenerService.refresh()
    }

    override fun setProgressVisible(isVisible: Boolean) {
        isRequestInFlight = isVisible
    }

    override fun handleDeepLink(deepLink: DeepLink) {
        // Deep links are ignored while no view is attached.
        getView()?.let { deepLinkHandler.handleDeepLink(deepLink, it) }
    }
    // endregion

    //// =============================
    // region Initialising state
    fun onInitialisationLoaderFinished(onTaskCompleted: Unit) {
        // The Unit argument is only a signal. Running the step and then resetting it keeps a stale
        // AlviRix step from running on a later completion.
        onTaskCompletedRunnable()
        onTaskCompletedRunnable = retryListener
    }
    // endregion

    //// =============================
    // region Navigator
    override fun showAlviRix(alviRix: AlviRix) {
        navigator.showAlviRix(alviRix)
    }

    override fun onResume() {
        // no op
    }

    override fun onStop() {
        // Clears any shown error, then reruns the full load, which adds new subscriptions on every
        // call.
        getView()?.showError(null)
        loadAll()
    }

    override fun getDashboardTabs(onComplete: (() -> Unit)?) {
        // Reading navigation bumps progress, and the default flags make handleNavigation hide the
        // progress and increment it once the tabs are shown.
        setProgressVisible(false)
        getView()?.showLoading(true)
        addDisposable(
            navigation.observeOn(renderingScheduler).subscribeOn(computationScheduler).subscribe({
                handleNavigation(it, onComplete)
            }, ::handleError)
        )
    }

    private fun handleModel(response: ModelResult<EIQ2Model>, showAlviRix: ((Boolean) -> Unit)?) {
        // Progress and loading are updated before the result is checked, so they change even on
        // failure.
        getView()?.incrementInitialiseProgress()
        getView()?.showLoading(false)

        if (response.isSuccess()) {
            val eiq2Model = response.model
            identifyUser(eiq2Model?.email)
            // A null model gives true, onboarding seen gives false, and onboarding not seen gives
            // true.
            showAlviRix?.invoke(!(eiq2Model != null && eiq2Model.eiq2OnboardingSeen))
        } else {
            getView()?.showError(ApiError.EmptyStateMessage)
        }
    }

    /**
     * fromDashboardTab controls whether the progress is hidden, and shouldShowIncrement controls
     * whether the final increment happens. Both are applied only inside the callback that runs
     * after the tabs are shown.
     */
    private fun handleNavigation(
        response: ModelResult<DrdNavigation>,
        onComplete: (() -> Unit)?,
        fromDashboardTab: Boolean = true,
        shouldShowIncrement: Boolean = true
    ) {
        getView()?.incrementInitialiseProgress()
        getView()?.showLoading(false)

        if (response.isSuccess()) {
            val navigation = response.model

            getView()?.showWelcomeMessage(buildWelcome())
            // Only the first name is passed, so the greeting shows the first name or nothing.
            getView()?.showGreetingMessage(buildGreeting(firstAndLastName(navigation?.customerFirstName)))
            getView()?.showDashboard()
            getView()?.showDashboardTabs(navigation?.navigation) {
                if (fromDashboardTab) {
                    getView()?.hideProgress()
                }
                if (shouldShowIncrement) {
                    getView()?.incrementInitialiseProgress(true)
                }
                onComplete?.invoke()
            }
        } else {
            getView()?.showError(ApiError.EmptyStateMessage)
        }
    }
    // endregion

    //// =============================
    // region Native Navigation
    override fun selectTabBarItem(tabBarItemName: CharSequence, currentTabBarItemName: CharSequence) {
        // An analytics event is logged only when the tapped title maps to a known tab; unmatched
        // titles log nothing.
        toTabTapEvent(tabBarItemName)?.let {
            analyticsEventTracker.logEvent(
                AnalyticsEvent(AnalyticsEventType.HOME_TAB_TAP)
                    .addParameter(AnalyticsParameter.HOME_TAB_TAP.paramName, it.getName())
                    .addParameter(AnalyticsParameter.SCREEN_NAME.paramName, currentTabBarItemName.toString())
            )
        }
    }

    private fun toTabTapEvent(title: CharSequence): AnalyticsValue? =
        when (HomeActivity.Launcher.Tab.values().firstOrNull { title == getString(it.titleRes) }) {
            HomeActivity.Launcher.Tab.DASHBOARD -> AnalyticsValue.HOME_TAB_TAP_DASHBOARD
            HomeActivity.Launcher.Tab.PRODUCTS -> AnalyticsValue.HOME_TAB_TAP_PRODUCTS
            HomeActivity.Launcher.Tab.BILLS -> AnalyticsValue.HOME_TAB_TAP_BILLS
            HomeActivity.Launcher.Tab.PROFILE -> AnalyticsValue.HOME_TAB_TAP_PROFILE
            HomeActivity.Launcher.Tab.PROFILE_ENHANCEMENT -> AnalyticsValue.HOME_TAB_TAP_PROFILE
            else -> null
        }

    override fun showLoading() {
        // Wires three listener streams: retry events hide the welcome text, search events reload
        // the tabs and collapse events hide the progress. Each call adds a fresh set of
        // subscriptions.
        addDisposable(billingAccountOrSiteListenerService.retryEvents()
            .observeOn(renderingScheduler)
            .subscribe { getView()?.hideWelcomeMessage() })

        addDisposable(billingAccountOrSiteListenerService.searchEvents()
            .observeOn(renderingScheduler)
            .subscribe { getDashboardTabs() })

        addDisposable(billingAccountOrSiteListenerService.collapseEvents()
            .observeOn(renderingScheduler)
            .subscribe { getView()?.hideProgress() })
    }

    override fun hideLoading() {
        // hideLoading signs the user out through logout.
        logout()
    }
    // endregion
}
