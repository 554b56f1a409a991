/*
 * Keeps the current bill screen state in observable holders, fills them from the bill repository,
 * and reports load outcomes and button taps as analytics events. loadCurrentBill merges the
 * repository's bill stream with a stream that refetches the bill whenever a payment setup is
 * dismissed or completed. makePayment fetches the remote bill separately, with paymentState
 * marking the request as in flight. Results are observed on the rendering scheduler, and failures
 * go to the error handler and map to one empty-state message.
 */
package app.bills.presentation

import analytics.AnalyticsEvent
import analytics.AnalyticsEventParameter as AnalyticsEventParameterValue
import analytics.AnalyticsEvent2 as AnalyticsEventType
import analytics.AnalyticsLogger
import analytics.AnalyticsParameter
import analytics.ErrorHandler
import errors.ApiError
import app.state.BaseViewModel
import app.state.Result
import app.state.emptyState
import app.state.setContent
import app.state.setEmpty
import app.state.setFailure
import app.state.setSuccess
import app.ui.util.ModelResult
import app.usage.contract.UsageViewContract
import bills.payment.CalreTraRepository
import bills.payment.PaymentSetupActions
import bills.payment.PaymentSetupCallbacks
import bills.summary2.BillSummaryRepository
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import nz.co.sydedex.feature.bills.domain.model.CalreTraConfirmation
import nz.co.sydedex.feature.bills.summary.npa.domain.model.CurrentBill

class CurrentBillPresenter(
  private val repository: BillSummaryRepository,
  private val navigator: UsageViewContract,
  private val getPaymentMadeNotificationsUseCase: PaymentSetupCallbacks,
  private val getCalreTraCompletedNotificationsUseCase: PaymentSetupActions,
  private val calreTraUseCase: CalreTraRepository,
  private val renderingScheduler: Scheduler,
  private val errorReporter: ErrorHandler,
  private val analyticsEventTracker: AnalyticsLogger,
) : BaseViewModel() {

  /**
   * This event will be fired on screen load
   *
   * @param isSuccess Was screen load successful. True/False
   * @param resultData   null on error / result on success
   */
  private fun sendScreenLoadEvent(isSuccess: Boolean, resultData: CurrentBill?) {
    // Every event carries the current bill sub tab and the load outcome as text; the site
    // combination is added only for a successful load with data, so sendScreenLoadEvent(false,
    // null) logs LOAD_SUCCESS as "false" with no site parameter.
    val event: AnalyticsEvent = AnalyticsEvent(AnalyticsEventType.SCREEN_LOAD)
      .withParameter(AnalyticsParameter.SUB_TAB_NAME.paramName, AnalyticsEventParameterValue.BILLS_TAB_TAP_CURRENT_BILL.value)
      .withParameter(AnalyticsParameter.LOAD_SUCCESS.paramName, isSuccess.toString())

    if (isSuccess && resultData != null) {
      event.withParameter(AnalyticsParameter.SITE_COMBO.paramName, resultData.siteCombination
      )
    }
    analyticsEventTracker.logEvent(event);
  }

  /**
   * This call back is called when user click on the make payment button .  Used for  analytics.
   */
  fun onMakePaymentClicked() {
    // Both button handlers call a navigator method first and then log a call-to-action event with
    // their own parameter value.
    navigator.refreshData()

    // log - Tapped Make Payment
    trackCallToAction(AnalyticsEventParameterValue.BILLS_TAB_TAP_MAKE_PAYMENT)
  }

  /**
   * This call back is called when user click on the credit refund button used for analytics
   */
  fun onCreditRefundClicked() {
    navigator.clearSelection()

    // track - Tapped Credit Refund
    trackCallToAction(AnalyticsEventParameterValue.BILLS_TAB_TAP_CREDIT_REFUND)
  }


  data class UiState(val data: CurrentBill)

  val currentBillState = emptyState<UiState>()
  val paymentState = emptyState<Any>()

  /**
   * Holds only the latest loadCurrentBill subscription, so the next call can cancel it; the
   * subscriptions from makePayment and requestCalreTra are not tracked here.
   */
  private var currentBillDisposable: Disposable? = null

  fun makePayment() {
    // paymentState is set to success before the request starts and back to empty when a result
    // arrives; the error branch leaves it as it is.
    paymentState.setSuccess()

    addDisposable(
      repository.remoteCurrentBill
      .observeOn(renderingScheduler)
      .subscribe(
        { result ->
          paymentState.setEmpty()

          if (result.isSuccess) {
            currentBillState.setContent(UiState(result.model!!))
            sendScreenLoadEvent(true,result.model)
          } else {
            currentBillState.setFailure(ApiError.EmptyStateMessage)
            sendScreenLoadEvent(false,null)
          }
        },
        { e ->
          errorReporter.onError(e)
          currentBillState.setFailure(ApiError.EmptyStateMessage)
          sendScreenLoadEvent(false,null)
        }

      )
    )
  }

  fun refreshCurrentBill() {
    loadCurrentBill()
  }

  fun requestCalreTra(
    onSuccess: (CalreTraConfirmation) -> Unit,
    onError: (ApiError) -> Unit
  ) {
    // The outcome reaches the caller only through onSuccess or onError; the returned subscription
    // is handed to addDisposable like the bill loads.
    addDisposable(subscribeCalreTra(calreTraUseCase, renderingScheduler, onSuccess, onError))
  }

  private fun currentBillFlow(): Observable<ModelResult<CurrentBill>> =
    repository.getCurrentBill()

  /**
   * flatMap starts a new repository fetch for each payment setup notification, and earlier fetches
   * keep running, so overlapping notifications deliver results in completion order.
   */
  private fun refreshedCurrentBill(): Observable<ModelResult<CurrentBill>> {
    // NOTE: We just want the trigger to start a generic current bill retrieval flow
    return Observable.merge(
      getCalreTraCompletedNotificationsUseCase.onPaymentSetupDismissed(),
      getPaymentMadeNotificationsUseCase.onPaymentSetupComplete(),
    ).flatMap { currentBillFlow() }
  }

  /**
   * Disposing the previous merged subscription before subscribing again stops repeated calls, such
   * as refreshCurrentBill, from stacking duplicate subscribers on the same state.
   */
  fun loadCurrentBill() {
    currentBillState.setSuccess()
    // subscribe to default and dynamic sources
    currentBillDisposable?.dispose()
    addDisposable(
      Observable.merge(repository.getCurrentBill(), refreshedCurrentBill())
        .observeOn(renderingScheduler)
        .subscribe ( { result ->
          if (result.isSuccess) {
            currentBillState.setContent(UiState(result.model!!))
          } else {
            currentBillState.setFailure(ApiError.EmptyStateMessage)
          }
        },{ e ->
          errorReporter.onError(e)
          // A stream error ends the merged subscription, so refresh notifications stop reloading
          // the bill until loadCurrentBill runs again.
          currentBillState.setFailure(ApiError.EmptyStateMessage)
          sendScreenLoadEvent(false,null)
        }
      ).also { currentBillDisposable = it }
    )
  }


  /**
   * This function will track the call to action events
   *
   * @param analyticsEventParameterValue CTA_Parameter from Analytics Event enum
   */
  fun trackCallToAction(analyticsEventParameterValue: AnalyticsEventParameterValue) {

    // Every call-to-action event is tagged with the current bill sub tab, whichever button sent
    // it; only the CTA name comes from the argument.
    analyticsEventTracker.logEvent(
      AnalyticsEvent(AnalyticsEventType.CALL_TO_ACTION)
        .withParameter(AnalyticsParameter.CTA_NAME.paramName, analyticsEventParameterValue.value)
        .withParameter(AnalyticsParameter.SUB_TAB_NAME.paramName, AnalyticsEventParameterValue.BILLS_TAB_TAP_CURRENT_BILL.value)
    );
  }


}
