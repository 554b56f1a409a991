/*
 * View contract for the bill payment screen: it shows setup and fee data, keeps separate loading
 * states for fee and payment page, toggles Pay Now and shows fee or page errors.
 */
package app.payment

import app.presenter.PresenterView
import nz.co.sydedex.feature.bills.domain.model.FeeRate
import nz.co.sydedex.feature.bills.domain.model.PaymentSetup

interface PaymentView : PresenterView {
    fun showFeeRate(data: FeeRate)

    fun setFeeLoading(loading: Boolean)

    fun setPaymentPageLoading(loading: Boolean)

    fun showPaymentSetup(data: PaymentSetup)

    fun setPayNowEnabled(enabled: Boolean)

    fun showFeeError()

    fun showPaymentPageError()
}
