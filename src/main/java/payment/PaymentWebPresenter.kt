/*
 * Abstract payment web-page presenter bound to PaymentView; callers set the payment parameters,
 * then pass each page URL through handleUrl.
 */
package payment

import app.presenter.BasePresenter

abstract class PaymentWebPresenter : BasePresenter<PaymentView>() {
  abstract fun handleUrl(url: String?): Boolean
  abstract fun start()
  abstract fun cancel()
  abstract fun setPaymentParameters(
      paymentURLScheme: String,
      paymentPageUrl: String,
      savedCardPayment: Boolean,
      paymentReferenceId: String
  )
}
