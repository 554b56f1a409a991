/*
 * View contract: the presenter asks it to load a URL or to report that payment is complete.
 */
package payment

import app.presenter.PresenterView

interface PaymentView : PresenterView {
  fun loadUrl(url: String)
  fun onPaymentComplete()
}
