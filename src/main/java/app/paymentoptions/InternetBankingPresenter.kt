/*
 * Fetches internet banking details when the view attaches and whenever removePlan is called, shows
 * them, and logs analytics around each load. Every outcome records a SCREEN_LOAD event before the
 * view is updated: a success logs true, and a failed result or a thrown error logs false.
 * loadPlans only logs the screen name. trackCtaClick logs a call-to-action event carrying the
 * given name.
 */
package app.paymentoptions

import analytics.AnalyticsEvent
import analytics.AnalyticsEvent2 as AnalyticsEventType
import analytics.AnalyticsLogger
import analytics.AnalyticsParameter
import analytics.AnalyticsScreen
import analytics.ErrorHandler
import errors.ApiError
import io.reactivex.Scheduler
import nz.co.sydedex.feature.bills.paymentoptions.domain.datasource.PaymentOptionsRepository

class InternetBankingPresenter(private val repository: PaymentOptionsRepository,
                               private val renderingScheduler: Scheduler,
                               private val errorReporter: ErrorHandler,
                               private val analyticsEventTracker: AnalyticsLogger
) : PaymentPlanPresenter() {
    override fun onViewAttached() {
        loadInternetBanking()
    }

    override fun onViewDetached() {
        // intentionally empty
    }

    override fun trackCtaClick(analyticsEventParameterValue: String) {
        // The caller's value is stored under the CTA_NAME parameter key.
        analyticsEventTracker.logEvent(AnalyticsEvent(AnalyticsEventType.CALL_TO_ACTION)
                .putString(AnalyticsParameter.CTA_NAME.paramName, analyticsEventParameterValue))
    }

    override fun loadPlans() {
        analyticsEventTracker.logScreen(AnalyticsScreen.INTERNET_BANKING.screenName)
    }

    override fun removePlan() {
        loadInternetBanking()
    }

    private fun loadInternetBanking() {
        view?.showLoading(true)
        // Clears any earlier error first, so a reload started by removePlan does not keep showing
        // the old message.
        view?.showError(null)

        val disposable = repository.getInternetBanking()
                .observeOn(renderingScheduler)
                .subscribe({ result ->
                    if (result.isSuccess) {
                        trackLoadResult(true)
                        view?.showLoading(false)
                        view?.showError(null)
                        view?.showInternetBankingDetails(result.model!!)
                    } else {
                        trackLoadResult(false)
                        view?.showLoading(false)
                        view?.showError(result.error)
                    }
                }, {
                    // Thrown errors are tracked as a failed load like a failed result, but they
                    // show the generic message and also go to errorReporter.
                    trackLoadResult(false)
                    view?.showLoading(false)
                    view?.showError(ApiError.EmptyStateMessage)
                    errorReporter.onError(it)
                })

        addDisposable(disposable)
    }

    /**
     * Shared by all three outcomes of loadInternetBanking, so each request logs exactly one load
     * event.
     */
    private fun trackLoadResult(isSuccess: Boolean) {
        analyticsEventTracker.logEvent(AnalyticsEvent(AnalyticsEventType.SCREEN_LOAD)
                .putBoolean(AnalyticsParameter.LOAD_SUCCESS.paramName, isSuccess)
        )
    }

}
