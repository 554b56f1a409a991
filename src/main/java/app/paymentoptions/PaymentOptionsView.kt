/*
 * Render callbacks for the options screen; the presenter passes null to showErrorState to clear an
 * earlier error.
 */
package app.paymentoptions

import app.presenter.PresenterView
import errors.ApiError

import nz.co.sydedex.feature.bills.paymentoptions.domain.model.PaymentOptionsModel

interface PaymentOptionsView : PresenterView {

    fun showPaymentOptions(paymentOptionsModel: PaymentOptionsModel)

    fun showErrorState(error: ApiError?)

}
