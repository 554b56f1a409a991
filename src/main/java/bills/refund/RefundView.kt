/*
 * Callbacks the refund presenter drives: the setup and selected option display, the loading state
 * during submission, and the success or typed error of a refund request.
 */
package bills.refund

import app.presenter.PresenterView
import nz.co.sydedex.feature.bills.summary.refund.domain.model.RefundSetupModel
import nz.co.sydedex.feature.bills.summary.refund.domain.model.RequestRefundResponseModel
import refunderror.RefundErrorType

interface RefundView : PresenterView {

    fun showRefundError(refundErrorType: RefundErrorType)

    fun setLoading(loading: Boolean)

    fun showRefundRequested(model: RequestRefundResponseModel)

    fun showRefundOption(refundOption: RefundOption)

    fun showRefundSetup(data: RefundSetupModel)
}
