/*
 * Drives a usage dashboard screen by turning feature lookups and dashboard fetches into view
 * updates. Three triggers feed one Rx stream: the first feature load when the view attaches,
 * selected account or site changes, and refresh requests pushed through a subject. Each feature
 * result is turned into a dashboard state that either shows an add-electricity message or fetches
 * usage, then rendered on the rendering scheduler. onPause runs a separate dashboard reload that
 * reports through the reloading indicator and reload-error views. All subscriptions go to
 * addDisposable.
 */
package app.usage.dashboard

import app.licenses.ui.LicensesEventSource
import analytics.AnalyticsLogger
import analytics.AnalyticsScreen
import analytics.ErrorHandler
import errors.ApiError
import app.core.failure.BillFailure
import io.reactivex.Observable
import io.reactivex.Scheduler
import nz.co.brarora.appcommons.extensions.isNetworkConnectionException
import nz.co.sydedex.genesis.feature.usage.common.model.EnergyIqFeatures
import usage.repository.UsageDashboardStore
import usage.repository.UsageFeaturesRepositoryContract
import app.usage.dashboard.UsageDashboad as UsageDashboardState
import app.ui.util.ModelResult
import app.ui.util.containsAny

open class UsageDashboardPresenter2(
    private val getEnergyIqFeaturesRepository: UsageFeaturesRepositoryContract,
    private val getSelectedBillingAccountOrSiteChangesUseCase: LicensesEventSource,
    private val navigator: UsageDashboardNavigator,
    private val usageDashboardRepository: UsageDashboardStore,
    private val renderingScheduler: Scheduler,
    private val errorReporter: ErrorHandler,
    private val analyticsEventTracker: AnalyticsLogger
) : UsageDashboardPresenter() {

    /**
     * A PublishSubject does not replay, so refresh requests sent before onViewAttached subscribes
     * are dropped.
     */
    private val refreshSubject: io.reactivex.subjects.PublishSubject<Unit> = io.reactivex.subjects.PublishSubject.create()

    /**
     * Merges the initial feature load, account or site changes and manual refreshes,
     * resolves each feature result into a dashboard state and renders it.
     */
    override fun onViewAttached() {
        // Shows loading and hides usage and errors before the first result arrives.
        clearViewState()

        // flatMap does not cancel earlier inner loads, so overlapping triggers can each emit a
        // state, in whatever order they finish.
        val dashboardStates: Observable<UsageDashboardState> = Observable.merge(
            loadEnergyIqFeatures(),
            observeAccountChanges(),
            observeRefreshes()
        ).flatMap {
            // A success with no model becomes an EmptyData failure rather than a blank screen.
            if (it.isSuccess) {
                it.model?.let { eiqFeatures ->
                    resolveUsageState(eiqFeatures)
                } ?: Observable.just(
                    UsageDashboardState(error = BillFailure.from(ApiError.EmptyData))
                )

            } else {
                // A failure with no error attached falls back to EmptyStateMessage, so every
                // result yields exactly one state.
                it.error?.let {
                    Observable.just(
                        UsageDashboardState(error = BillFailure.from(it))
                    )

                } ?: Observable.just(
                    UsageDashboardState(error = BillFailure.from(ApiError.EmptyStateMessage))
                )
            }
        }.observeOn(renderingScheduler)

        val disposable = dashboardStates.subscribe({ state ->
            view?.showLoading(false)

            // The message, usage and error fields are checked on their own, so a state carrying
            // several of them applies each in this order.
            state.addElectricityMessage?.let {
                view?.showAddElectricityMessage(it)
                view?.setUsageVisible(false)
            }

            // Errors are cleared before usage is made visible, so a stale error view does not sit
            // over fresh data.
            state.usage?.let {
                //ensure we have reset the error state view
                view?.showErrorState(null)
                view?.setUsageVisible(true)
                view?.showUsage(it)
            }
            state.error?.let { error ->
                view?.setUsageVisible(false)

                // Only connection failures map to ErrorType. Every other failure, including
                // EmptyData, is shown as EmptyStateMessage.
                when (error) {
                    is BillFailure.Connection -> {
                        view?.showErrorState(ApiError.ErrorType)
                    }
                    else -> {
                        view?.showErrorState(ApiError.EmptyStateMessage)
                    }
                }
            }
        }, {
            // An error here ends the merged stream, so no further account changes or refreshes
            // render until the view attaches again.
            errorReporter.onError(it)
            view?.showLoading(false)
            view?.setUsageVisible(false)
            view?.showErrorState(ApiError.EmptyStateMessage)
        })
        addDisposable(disposable)
    }

    override fun onResume() {
        // Only forwards to the navigator. It does not touch the view or the streams.
        navigator.onDismiss3()
    }

    override fun onPause() {
        // The reloading indicator is used instead of full loading, so the current usage stays on
        // screen while this fetch runs.
        view?.showReloading(true)
        // Goes straight to the dashboard fetch without checking features, so the add-electricity
        // path is never taken here.
        val disposable: io.reactivex.disposables.Disposable = loadUsageDashboardState()
            .observeOn(renderingScheduler)
            .subscribe({ state ->
                view?.showReloading(false)

                state.error?.let { error ->
                    when (error) {
                        is BillFailure.Connection -> {
                            view?.showReloadError(ApiError.ErrorType)
                        }
                        is RuntimeException -> {
                            view?.showReloadError(ApiError.ErrorType)
                        }
                        else -> {
                            view?.showReloadError(ApiError.EmptyStateMessage)
                        }
                    }
                }

                // Usage is shown before the error view is cleared, and only when the state carries
                // usage.
                state.usage?.let { usage ->
                    view?.showUsage(usage)
                    view?.setUsageVisible(true)
                    view?.showErrorState(null)
                }
            }, {
                errorReporter.onError(it)
                view?.showReloading(false)
                view?.setUsageVisible(false)

                // Stream errors are split by whether the throwable is a network connection
                // exception.
                if (it.isNetworkConnectionException()) {
                    view?.showReloadError(ApiError.ErrorType)
                } else {
                    view?.showReloadError(ApiError.EmptyStateMessage)
                }
            })

        addDisposable(disposable)
    }

    override fun onInitialize() {
        // Reaches the dashboard stream only while onViewAttached's subscription is active.
        refreshSubject.onNext(Unit)
    }

    override fun dismissView() {
        // Logs the PRODUCTS screen name and does nothing else.
        analyticsEventTracker.logScreen(AnalyticsScreen.PRODUCTS.getName())
    }

    override fun openUrl(url: String) {
        navigator.openActionUrl(url)
    }

    private fun observeRefreshes(): Observable<ModelResult<EnergyIqFeatures>> {
        return refreshSubject
            .doAfterNext {
                clearViewState()
            }
            .flatMap {
                loadEnergyIqFeatures()
            }
    }

    private fun observeAccountChanges(): Observable<ModelResult<EnergyIqFeatures>> {
        return getSelectedBillingAccountOrSiteChangesUseCase
            .searchEvents()
            .observeOn(renderingScheduler)
            .doAfterNext {
                clearViewState()
            }
            .flatMap {
                loadEnergyIqFeatures()
            }
    }

    /**
     * Example: with neither NATURAL_GAS nor LPG and hasElectricity false, only the message state
     * is emitted. With LPG present or hasElectricity true, the dashboard is fetched.
     */
    private fun resolveUsageState(
        eiqFeatures: EnergyIqFeatures
    ): Observable<UsageDashboardState> {
        /**
         * Without natural gas or LPG usage and without electricity only the add electricity message is shown
         */
        return if (!eiqFeatures.features.containsAny(
                EnergyIqFeatures.UsageFeature.NATURAL_GAS,
                EnergyIqFeatures.UsageFeature.LPG
            ) && !eiqFeatures.hasElectricity
        ) {
            Observable.just(
                UsageDashboardState(
                    addElectricityMessage = eiqFeatures.addElectricityMessage
                )
            )
        } else {
            loadUsageDashboardState()
        }
    }

    private fun loadEnergyIqFeatures(): Observable<ModelResult<EnergyIqFeatures>> {
        return getEnergyIqFeaturesRepository.fetchFeatures()
    }

    /**
     * Open so subclasses can replace the dashboard source. Both the main stream and onPause use
     * this one mapping.
     */
    protected open fun loadUsageDashboardState(): Observable<UsageDashboardState> {
        return usageDashboardRepository.fetchDashboard()
            .map { result ->
                if (result.isSuccess) {
                    // Success keeps result.model as is, even when it is null, so the state then
                    // has no usage and no error.
                    UsageDashboardState(
                        usage = result.model
                    )
                } else {
                    result.error?.let {
                        UsageDashboardState(
                            error = BillFailure.from(it)
                        )
                    } ?: kotlin.run {
                        UsageDashboardState(
                            error = BillFailure.from(ApiError.EmptyStateMessage)
                        )
                    }
                }
            }
    }

    /**
     * Resets the view to loading with usage hidden and no error before each new load.
     */
    private fun clearViewState() {
        view?.showLoading(true)
        view?.setUsageVisible(false)
        view?.showErrorState(null)
    }
}
