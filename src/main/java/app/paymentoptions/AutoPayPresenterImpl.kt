/*
 * Loads auto-pay status when a view attaches or on retry, removes auto-pay on submit, and passes
 * plan updates and cancel to the navigator. Repository results are observed on renderingScheduler,
 * and each subscription goes to addDisposable. Loads log SCREEN_LOAD with a success flag, and
 * buttons log CALL_TO_ACTION with a CTA name. View calls go through getView()?., so they are
 * skipped while no view is attached.
 */
package app.paymentoptions

import analytics.AnalyticsEvent
import analytics.AnalyticsEvent2
import analytics.AnalyticsEventParameter
import analytics.AnalyticsLogger
import analytics.AnalyticsParameter
import analytics.AnalyticsScreen
import analytics.ErrorHandler

import app.ui.util.ModelResult

import errors.ApiError

import io.reactivex.Scheduler

import nz.co.sydedex.feature.bills.paymentoptions.domain.datasource.PaymentOptionsApi
import nz.co.sydedex.feature.bills.paymentoptions.domain.datasource.PaymentOptionsRepository
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.AutoPayRemoveSuccessModel
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.AutoPaySuccessModel

class AutoPayPresenterImpl(
    private val repository: PaymentOptionsRepository,
    private val navigator: PaymentOptionsNavigator,
    private val renderingScheduler: Scheduler,
    private val errorReporter: ErrorHandler,
    private val analyticsEventTracker: AnalyticsLogger
) : PlanSelectionPresenter() {

    /**
     * Puts the enum's string value under CTA_NAME, so submit logs CTA_REMOVE_AUTO_PAY and
     * selectPlan logs CTA_UPDATE_AUTO_PAY.
     */
    private fun trackCtaClick(analyticsEventParameterValue: AnalyticsEventParameter) {
        val ctaEvent =
            AnalyticsEvent(AnalyticsEvent2.CALL_TO_ACTION)
                .putString(
                    AnalyticsParameter.CTA_NAME.paramName,
                    analyticsEventParameterValue.value
                )
        analyticsEventTracker.logEvent(ctaEvent)
    }

    private fun trackLoadResult(isSuccess: Boolean) {
        val loadEvent =
            AnalyticsEvent(AnalyticsEvent2.SCREEN_LOAD)
                .putBoolean(AnalyticsParameter.LOAD_SUCCESS.paramName, isSuccess)
        analyticsEventTracker.logEvent(loadEvent)
    }

    /**
     * Shows loading and clears any earlier error before the request, so a retry after a failure
     * starts without the old message.
     */
    private fun loadAutoPayStatus() {
        getView()?.showLoading(true)
        getView()?.showErrorState(null)

        val disposable = repository.getAutoPay()
            .observeOn(renderingScheduler)
            .subscribe({ result: ModelResult<AutoPaySuccessModel> ->
                if (result.isSuccess) {
                    trackLoadResult(true)
                    getView()?.showLoading(false)
                    getView()?.showErrorState(null)
                    // A successful result must carry a model, because the model is unwrapped with
                    // !!.
                    getView()?.showAutoPaySuccess(result.model!!)
                    // Clears the repository cache after a successful load; only an error from this
                    // call has an effect, and it goes to errorReporter.
                    repository.clearCache().subscribe({}, { error: Throwable -> errorReporter.onError(error) })
                } else {
                    trackLoadResult(false)
                    getView()?.showLoading(false)
                    getView()?.showErrorState(result.error)
                }
            }, { error: Throwable ->
                trackLoadResult(false)
                getView()?.showLoading(false)
                // A thrown stream error, unlike a failed result, shows the generic
                // EmptyStateMessage and is also reported.
                getView()?.showErrorState(ApiError.EmptyStateMessage)
                errorReporter.onError(error)
            })

        addDisposable(disposable)

    }

    override fun onViewAttached() {
        loadAutoPayStatus()
    }

    override fun onViewDetached() {

    }

    override fun onScreenShown() {
        analyticsEventTracker.logScreen(AnalyticsScreen.AUTO_PAY.screenName)
    }

    /**
     * Unlike the load path, failures here go to showError rather than showErrorState, and thrown
     * errors are not reported.
     */
    override fun submit() {
        trackCtaClick(AnalyticsEventParameter.CTA_REMOVE_AUTO_PAY)
        getView()?.showLoading(true)

        val disposable = repository.removeAutoPay()
            .observeOn(renderingScheduler)
            .subscribe({ result: ModelResult<AutoPayRemoveSuccessModel> ->
                if (result.isSuccess) {
                    getView()?.showLoading(false)
                    getView()?.showAutoPayRemoved(result.model!!)
                } else {
                    getView()?.showLoading(false)
                    getView()?.showError(result.error)
                }
            }, { error: Throwable ->
                getView()?.showLoading(false)
                getView()?.showError(ApiError.EmptyStateMessage)
            })

        addDisposable(disposable)
    }

    override fun retry() {
        loadAutoPayStatus()
    }

    /**
     * Makes no repository call; planType and isUpdate reach openPlanUpdate unchanged.
     */
    override fun selectPlan(planType: PaymentOptionsApi.BankFileFormat, isUpdate: Boolean) {
        trackCtaClick(AnalyticsEventParameter.CTA_UPDATE_AUTO_PAY)
        navigator.openPlanUpdate(planType, isUpdate)
    }

    /**
     * Cancelling opens the auto-pay setup screen rather than calling goBack.
     */
    override fun cancel() {
        navigator.openAutoPaySetup()
    }

}
