/*
 * Rendering callbacks for a payment card screen: the delete result, the setup model, a
 * title-and-description message, a no-argument loading call, and two error calls that each accept
 * a nullable ApiError.
 */
package app.paymentoptions

import app.presenter.PresenterView
import errors.ApiError
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.PaymentCardDeleteModel
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.PaymentCardSetupModel

interface PaymentCardView : PresenterView {
    fun showPaymentCardDeleteResult(paymentCardDeleteModel: PaymentCardDeleteModel)
    fun showMessage(title: String, desc: String)
    fun showPaymentCardSetup(paymentCardSetupModel: PaymentCardSetupModel)
    fun showErrorState(error: ApiError?)
    fun showLoading()
    fun showErrorType(errorType: ApiError?)
}
