/*
 * Declares the remote contract, which supplies the refund setup and both refund requests;
 * RefundRepositoryImpl turns their failed results into errors.
 */
package app.refund.setup

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.sydedex.feature.bills.summary.refund.domain.model.RequestRefundResponseModel

interface RemoteRefundDataSource : RefundSetupSource {
    fun requestRefund(amount: String): Observable<ModelResult<RequestRefundResponseModel>>
    fun requestRefundWithBank(amount: String, bankNo: String, bankName: String): Observable<ModelResult<RequestRefundResponseModel>>
}
