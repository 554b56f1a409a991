/*
 * Drives a payment web page. On attach it logs an open event and loads the stored page URL, then
 * checks each URL the page navigates to. A URL under the payment scheme ends the flow: failure
 * shows the failed screen, and success reports the payment before closing or telling the view.
 * setPaymentParameters must run before the view attaches, because every field starts empty or
 * false. Both async calls subscribe on renderingScheduler and are registered through
 * addDisposable.
 */
package payment

import io.reactivex.Completable
import io.reactivex.Scheduler

import analytics.AnalyticsEvent
import analytics.AnalyticsEvent2 as AnalyticsEventType
import analytics.AnalyticsLogger

import bills.payment.PaymentReferenceRepository
import bills.payment.PaymentStatusSource

class PaymentWebPresenterImpl(
    private val saveNewCardUseCase: PaymentReferenceRepository,
    private val notifyPaymentMadeUseCase: PaymentStatusSource,
    private val navigator: PaymentNavigator,
    private val renderingScheduler: Scheduler,
    private val analyticsEventTracker: AnalyticsLogger
) : PaymentWebPresenter() {

  /**
   * Chooses the ending after a successful payment: true closes through the navigator, and false
   * hands off to the view.
   */
  private var savedCardPayment = false
  private var paymentUrlScheme: String = ""
  private var paymentPageUrl: String = ""
  private var paymentReferenceId: String = ""

  override fun onViewAttached() {
    analyticsEventTracker.logEvent(AnalyticsEvent(AnalyticsEventType.MAKE_PAYMENT_WEB_PAGE_OPEN))
    view?.loadUrl(paymentPageUrl)
  }

  /**
   * Returns true only for URLs under the payment scheme, meaning this presenter has handled them;
   * null and all other URLs return false.
   */
  override fun handleUrl(url: String?): Boolean {
    if (url?.startsWith(paymentUrlScheme) == true) {
      // "failed" anywhere in the URL, path or query, counts as failure; any other URL under the
      // scheme counts as success.
      if (url.contains("failed")) {
        analyticsEventTracker.logEvent(AnalyticsEvent(AnalyticsEventType.MAKE_PAYMENT_WEB_PAGE_PAYMENT_FAIL))
        navigator.showPaymentFailed()
      } else {
        analyticsEventTracker.logEvent(AnalyticsEvent(AnalyticsEventType.MAKE_PAYMENT_WEB_PAGE_PAYMENT_SUCCESS))
        notifyPaymentMade()
      }
      return true
    }
    return false
  }

  /**
   * Its only action is to request the payment result for paymentReferenceId and then close.
   */
  override fun start() {
    saveNewCard()
  }

  override fun cancel() {
    navigator.close()
  }

  override fun setPaymentParameters(
      paymentURLScheme: String,
      paymentPageUrl: String,
      savedCardPayment: Boolean,
      paymentReferenceId: String
  ) {
    this.paymentUrlScheme = paymentURLScheme
    this.paymentPageUrl = paymentPageUrl
    this.savedCardPayment = savedCardPayment
    this.paymentReferenceId = paymentReferenceId
  }

  /**
   * Success and error both go to onNotifyPaymentComplete, so a failed status call still ends the
   * flow in the same way.
   */
  private fun notifyPaymentMade() {
    addDisposable(
        buildNotifyPaymentCompletable()
            .subscribeOn(renderingScheduler)
            .subscribe({
              onNotifyPaymentComplete()
            }, {
              onNotifyPaymentComplete()
            })
    )
  }

  private fun onNotifyPaymentComplete() {
    if (savedCardPayment) {
      navigator.close()
    } else {
      view?.onPaymentComplete()
    }
  }

  private fun buildNotifyPaymentCompletable(): Completable =
      notifyPaymentMadeUseCase.getPaymentStatus()

  /**
   * Closes once getPaymentResult finishes, whether it succeeded or failed, because both callback
   * arguments are ignored.
   */
  private fun saveNewCard() {
    addDisposable(
        saveNewCardUseCase
            .getPaymentResult(paymentReferenceId)
            .subscribeOn(renderingScheduler)
            .subscribe { _, _ ->
              navigator.close()
            }
    )
  }
}
