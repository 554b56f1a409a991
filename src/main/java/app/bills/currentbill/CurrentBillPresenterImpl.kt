/*
 * Loads the current bill and keeps the view in step with it by merging one initial fetch with
 * refetches set off by two notification streams. Each fetch turns a Result into a ModelResult and
 * is observed on the rendering scheduler. The result is then shown or reported as an error, and
 * every outcome logs a SCREEN_LOAD analytics event. onPause runs one extra fetch that drives the
 * reloading indicator instead of the loading one. The tap handlers call the navigator and then log
 * a CALL_TO_ACTION event through trackAnalytics.
 */
package app.bills.currentbill

import analytics.AnalyticsEvent
import analytics.AnalyticsEventParameter as AnalyticsEventParameterValue
import analytics.AnalyticsEvent2 as AnalyticsEventType
import analytics.AnalyticsLogger
import analytics.AnalyticsParameter
import analytics.ErrorHandler
import app.bills.presentation.subscribeCalreTra
import errors.ApiError
import app.core.network.Result
import app.core.network.Source
import app.ui.util.ModelResult
import app.usage.contract.UsageViewContract
import bills.payment.CalreTraRepository
import app.bills.presentation.subscribeCalreTra
import bills.payment.PaymentSetupActions
import bills.payment.PaymentSetupCallbacks
import io.reactivex.Observable
import io.reactivex.Scheduler
import nz.co.sydedex.feature.bills.domain.model.Bill
import nz.co.sydedex.feature.bills.domain.model.BillingAccount
import nz.co.sydedex.feature.bills.domain.model.CalreTraConfirmation

class CurrentBillPresenterImpl internal constructor(
    private val getBillUseCase: Source<Bill>,
    private val getPaymentMadeNotificationsUseCase: PaymentSetupCallbacks,
    private val getCalreTraCompletedNotificationsUseCase: PaymentSetupActions,
    private val calreTraUseCase: CalreTraRepository,
    private val navigator: UsageViewContract,
    private val renderingScheduler: Scheduler,
    private val errorReporter: ErrorHandler,
    private val analyticsEventTracker: AnalyticsLogger
) : CurrentBillPresenter() {

    /**
     * Attaching and initializing each start their own load, so the view's loading state is reset
     * and a new subscription is registered each time.
     */
    override fun onViewAttached() {
        loadBill()
    }

    override fun onInitialize() {
        loadBill()
    }

    fun loadBill() {
        // Clears any earlier error before the spinner appears, so a retried load does not keep
        // showing the last message.
        view?.showError(null)
        view?.showLoading(true)

        // The initial fetch and the notification-driven refetches share one subscriber, so every
        // later reload goes through the same success and error handling. If either source errors,
        // the merged stream ends and later notifications no longer reload.
        val observable = Observable.merge(
            fetchBill(),
            fetchBillOnRetry()
        ).observeOn(renderingScheduler)

        val billDisposable = observable
            .subscribe(
                {
                    view?.showLoading(false)
                    // Relies on a successful ModelResult carrying a model and a failed one
                    // carrying an error. The selected account is passed on so the analytics event
                    // can add site and supply details.
                    if (it.isSuccess) {
                        view?.showBill(it.model!!)
                        trackBillLoad(true, it.model?.selectedAccount)
                    } else {
                        view?.showError(it.error!!)
                        trackBillLoad(false)
                    }
                },
                {
                    // Stream errors, unlike failed results, land here. They are reported, and the
                    // view gets the generic EmptyStateMessage because no ApiError is available.
                    errorReporter.onError(it)
                    view?.showLoading(false)
                    view?.showError(ApiError.EmptyStateMessage)
                    trackBillLoad(false)
                }
            )

        addDisposable(billDisposable)
    }

    override fun onPause() {
        // Uses the reloading indicator and the reload-error display, so the main loading and error
        // state stays untouched. Only this single fetch feeds the subscriber, with no notification
        // merge.
        view?.showReloading(true)

        val observable = fetchBill()
            .observeOn(renderingScheduler)

        val disposable = observable.subscribe(
            {
                view?.showReloading(false)
                if (it.isSuccess) {
                    view?.showBill(it.model!!)
                    trackBillLoad(true, it.model?.selectedAccount)
                } else {
                    view?.showReloadError(it.error!!)
                    trackBillLoad(false)
                }
            },
            {
                errorReporter.onError(it)
                view?.showReloading(false)
                view?.showReloadError(ApiError.EmptyStateMessage)
                trackBillLoad(false)
            }
        )

        addDisposable(disposable)
    }

    private fun fetchBill(): Observable<ModelResult<Bill>> {
        // Converts each Result from getLatest into a ModelResult. Success keeps the bill with no
        // error, while Failure drops the model and maps its error through toApiError.
        return getBillUseCase.getLatest()
            .map {
                when (it) {
                    is Result.Success -> ModelResult(it.result, null)
                    is Result.Failure -> ModelResult<Bill>(null, it.error.toApiError())
                }
            }
            .toObservable()
    }

    // Reloads the bill whenever a credit extension or a payment has completed
    private fun fetchBillOnRetry(): Observable<ModelResult<Bill>> {
        // Each emission from either notification stream starts a new fetchBill. flatMap lets
        // overlapping fetches run together and forwards every result, so two quick notifications
        // can give two showBill calls in completion order.
        return Observable.merge(
            getCalreTraCompletedNotificationsUseCase.onPaymentSetupDismissed(),
            getPaymentMadeNotificationsUseCase.onPaymentSetupComplete()
        ).flatMap { fetchBill() }
    }

    override fun requestCalreTra(
        onSuccess: (CalreTraConfirmation) -> Unit,
        onError: (ApiError) -> Unit
    ) {
        // The disposable from subscribeCalreTra is kept with the presenter's others. The outcome
        // reaches only the caller's callbacks, never the view.
        addDisposable(
            subscribeCalreTra(
                calreTraUseCase,
                renderingScheduler,
                onSuccess,
                onError
            )
        )
    }

    override fun trackAnalytics(analyticsEventParameterValue: AnalyticsEventParameterValue) {
        // Example: onCreditRefundTapped logs CALL_TO_ACTION with CTA_NAME set to
        // BILLS_TAB_TAP_CREDIT_REFUND.value and SUB_TAB_NAME fixed to the current-bill tab value.
        analyticsEventTracker.logEvent(
            AnalyticsEvent(AnalyticsEventType.CALL_TO_ACTION)
                .addParameter(
                    AnalyticsParameter.CTA_NAME.paramName,
                    analyticsEventParameterValue.value
                )
                .addParameter(
                    AnalyticsParameter.SUB_TAB_NAME.paramName,
                    AnalyticsEventParameterValue.BILLS_TAB_TAP_CURRENT_BILL.value
                )
        )
    }

    private fun trackBillLoad(isSuccess: Boolean, resultData: BillingAccount? = null) {
        // trackBillLoad(false) sends only the sub-tab and LOAD_SUCCESS=false. trackBillLoad(true,
        // account) also adds SITE_COMBO and SUPPLY_TYPE.
        val event = AnalyticsEvent(AnalyticsEventType.SCREEN_LOAD)
            .addParameter(
                AnalyticsParameter.SUB_TAB_NAME.paramName,
                AnalyticsEventParameterValue.BILLS_TAB_TAP_CURRENT_BILL.value
            )
            .addParameter(
                AnalyticsParameter.LOAD_SUCCESS.paramName,
                isSuccess
            )

        // A success with a null selectedAccount still logs, just without the two account
        // parameters.
        if (isSuccess && resultData != null) {
            event
                .addParameter(
                    AnalyticsParameter.SITE_COMBO.paramName,
                    resultData.getSiteCombination()
                )
                .addParameter(
                    AnalyticsParameter.SUPPLY_TYPE.paramName,
                    resultData.supplyTypes.toString()
                )
        }

        analyticsEventTracker.logEvent(event)
    }

    override fun onMakePaymentTapped() {
        navigator.refreshData()
        trackAnalytics(AnalyticsEventParameterValue.BILLS_TAB_TAP_MAKE_PAYMENT)
    }

    override fun onCreditRefundTapped() {
        navigator.clearSelection()
        trackAnalytics(AnalyticsEventParameterValue.BILLS_TAB_TAP_CREDIT_REFUND)
    }
}
