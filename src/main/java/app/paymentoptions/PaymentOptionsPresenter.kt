/*
 * Loads payment options when the view attaches and on retry, observes results on
 * renderingScheduler and logs a SCREEN_LOAD event with the outcome. The other callbacks mostly
 * forward to PaymentOptionsNavigator. Only plan selection uses the repository first, clearing its
 * cache before it navigates. Subscriptions are kept with addDisposable, and view calls use
 * getView()?., so they are skipped while no view is attached.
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
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.PaymentOptionsModel

class PaymentOptionsPresenter(
    private val repository: PaymentOptionsRepository,
    private val navigator: PaymentOptionsNavigator,
    private val renderingScheduler: Scheduler,
    private val errorReporter: ErrorHandler,
    private val analyticsEventTracker: AnalyticsLogger
) : CardPaymentPresenter() {

    private fun trackLoadResult(isSuccess: Boolean) {
        val loadEvent =
            AnalyticsEvent(AnalyticsEvent2.SCREEN_LOAD)
                .putBoolean(AnalyticsParameter.LOAD_SUCCESS.paramName, isSuccess)
        analyticsEventTracker.logEvent(loadEvent)
    }

    /**
     * Shows loading and clears any earlier error first, so a retry after a failure starts without
     * the old message.
     */
    private fun loadPaymentOptions() {
        getView()?.showLoading(true)
        getView()?.showErrorState(null)
        val disposable = repository.getPaymentOptions()
            .observeOn(renderingScheduler)
            .subscribe({ result: ModelResult<PaymentOptionsModel> ->
                if (result.isSuccess) {
                    trackLoadResult(true)
                    getView()?.showLoading(false)
                    getView()?.showErrorState(null)
                    // A successful result must carry a model, because the model is unwrapped with
                    // !!.
                    getView()?.showPaymentOptions(result.model!!)
                } else {
                    trackLoadResult(false)
                    getView()?.showLoading(false)
                    getView()?.showErrorState(result.error)
                }
            }, { error: Throwable ->
                trackLoadResult(false)
                getView()?.showLoading(false)
                // Thrown errors show the generic EmptyStateMessage and go to errorReporter; failed
                // results show their own error and are not reported.
                getView()?.showErrorState(ApiError.EmptyStateMessage)
                errorReporter.onError(error)
            })
        addDisposable(disposable)
    }

    fun trackScreenView() {
        analyticsEventTracker.logScreen(AnalyticsScreen.PAYMENT_OPTIONS.screenName)
    }

    /**
     * Starts the load before logging the screen view; both happen on every attach.
     */
    override fun onViewAttached() {
        loadPaymentOptions()
        trackScreenView()
    }

    override fun onViewDetached() {

    }

    override fun trackCallToAction(analyticsEventParameterValue: AnalyticsEventParameter) {
        val callToActionEvent = AnalyticsEvent(AnalyticsEvent2.CALL_TO_ACTION)
            .putString(AnalyticsParameter.CTA_NAME.paramName, analyticsEventParameterValue.value)
        analyticsEventTracker.logEvent(callToActionEvent)
    }

    override fun onPlanSelected(planType: PaymentOptionsApi.BankFileFormat) {
        // Navigation waits for clearCache to finish and happens whether it succeeds or fails, so a
        // cache error is only reported. isUpdate is always false here.
        val disposable = repository.clearCache().subscribe({
            navigator.openPlanUpdate(planType, false)
        }, { error: Throwable ->
            errorReporter.onError(error)
            navigator.openPlanUpdate(planType, false)
        })
        addDisposable(disposable)
    }

    override fun onPlanChanged(planType: PaymentOptionsApi.BankFileFormat) {
        navigator.openPlanDetails(planType)
    }

    /**
     * Submitting opens card entry and cancelling opens payment methods; neither uses the
     * repository.
     */
    override fun onSubmit() {
        navigator.openAddCard()
    }

    override fun onCancel() {
        navigator.openPaymentMethods()
    }


    override fun setUpdateCcv(updateCCV: Boolean) {
        navigator.openCcvUpdate(updateCCV)
    }

    override fun onRetry() {
        loadPaymentOptions()
    }

}
