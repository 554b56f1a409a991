/*
 * Sends analytics events to the usage repository on the IO scheduler. Tab events map to specific
 * repository calls, and screen events post to a caller-given URL. Both invoke the optional
 * callback on success and on failure alike. Separately, once observeLifecycle is called, each
 * switch to the foreground checks login and records a user visit for logged-in users until dispose
 * is called.
 */
package app.usage3

import analytics.GdwAnalytics
import io.reactivex.schedulers.Schedulers
import lifecycle.LifecycleService
import io.reactivex.Completable
import nz.co.sydedex.genesis.feature.login.GenesisAuthenticationProvider

class UsageEventTracker(
        private val lifecycleService: LifecycleService,
        private val gdwRepository: UsageRepository,
        private val authenticationProvider: GenesisAuthenticationProvider
) : GdwAnalytics {

    /**
     * Holds only the lifecycle subscription from observeLifecycle; event requests are not tracked
     * here.
     */
    private var disposable: io.reactivex.disposables.Disposable? = null

    override fun trackTab(event: GdwAnalytics.TabEvent) {
        trackTab(event, null)
    }

    override fun trackTab(
            event: GdwAnalytics.TabEvent,
            onSuccess: (() -> Unit)?
    ) {
        // For example, USAGE_TAB_DAILY becomes an electricity usage request carrying that event's
        // usageType.
        val request = when (event) {
            GdwAnalytics.TabEvent.USAGE_TAB_HOURLY,
            GdwAnalytics.TabEvent.USAGE_TAB_DAILY,
            GdwAnalytics.TabEvent.USAGE_TAB_MONTHLY -> getUsageRequest(event)
            GdwAnalytics.TabEvent.LOGOUT -> getLogoutRequest()
            GdwAnalytics.TabEvent.NATURAL_GAS_USAGE -> getNaturalGasRequest()
            else -> {
                // Unmapped events send nothing but still complete, so the callback still fires.
                Completable.complete()
            }
        }

        // The callback runs whether the event was sent or not
        request
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { onSuccess?.invoke() },
                        { onSuccess?.invoke() }
                )
    }

    override fun trackScreen(
            eventInfo: GdwAnalytics.AnalyticsScreen,
            onSuccess: (() -> Unit)?
    ) {
        val postEvent: Completable = gdwRepository
                .postEvent(eventInfo.eventUrl, eventInfo.params)
                .subscribeOn(Schedulers.io())

        // Errors go to the same callback as success, so callers cannot tell the outcome apart.
        postEvent.subscribe(
                { onSuccess?.invoke() },
                { onSuccess?.invoke() }
        )
    }

    fun dispose() {
        disposable?.dispose()
    }

    fun observeLifecycle() {
        disposable = lifecycleService.observeState()
                .subscribe { state ->
                    if (state == LifecycleService.State.FOREGROUND) {
                        subscribeToForeground()
                    }
                }
    }

    private fun getUsageRequest(event: GdwAnalytics.TabEvent): Completable {
        val usageType = event.usageType
        return gdwRepository.electricityUsage(usageType)
    }

    private fun getLogoutRequest(): Completable {
        return gdwRepository.logoutUser()
    }

    private fun getNaturalGasRequest(): Completable {
        return gdwRepository.naturalPriroRo()
    }

    private fun subscribeToForeground() {
        // Login check and visit request both run on IO, and failures of either are ignored.
        authenticationProvider.isLoggedIn()
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { isLoggedIn ->
                            if (isLoggedIn) {
                                gdwRepository.userVisit()
                                        .subscribeOn(Schedulers.io())
                                        .subscribe({}, {})
                            }
                        },
                        {}
                )
    }
}
