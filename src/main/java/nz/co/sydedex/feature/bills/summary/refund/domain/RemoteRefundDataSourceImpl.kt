/*
 * Serves refund calls by passing each one to RefundApi and turning its stream into a ModelResult.
 * The setup read uses toResult, while both refund requests use toResultWithCustomizedError.
 */
package nz.co.sydedex.feature.bills.summary.refund.domain

import app.refund.setup.RemoteRefundDataSource
import io.reactivex.Observable
import nz.co.brarora.appcommons.extensions.toResult
import nz.co.brarora.appcommons.extensions.toResultWithCustomizedError
import nz.co.sydedex.feature.bills.summary.refund.domain.model.RequestRefundResponseModel
import app.ui.util.ModelResult

class RemoteRefundDataSourceImpl(api: RefundApi) : RemoteRefundDataSource {
    private val refundApi: RefundApi = api

    override fun getRefundSetup() = refundApi.fetchRefundSetup().toResult()

    /**
     * A direct debit refund sends only the amount, as a string.
     */
    override fun requestRefund(amount: String): Observable<ModelResult<RequestRefundResponseModel>> = refundApi.createDirectDebitRefund(RefundApi.CreateRefundDirectDebitModel(amount)).toResultWithCustomizedError()

    /**
     * A refund to a bank account sends the amount, bank account number and bank name together in
     * one CreateRefundModel.
     */
    override fun requestRefundWithBank(amount: String, bankNo: String, bankName: String) = refundApi.createRefund(RefundApi.CreateRefundModel(amount, bankNo, bankName)).toResultWithCustomizedError()
}
