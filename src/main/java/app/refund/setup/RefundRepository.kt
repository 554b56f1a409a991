/*
 * Declares the refund repository contract: it inherits refund setup loading and adds two refund
 * requests, one plain and one with bank details.
 */
package app.refund.setup

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.sydedex.feature.bills.summary.refund.domain.model.RequestRefundResponseModel

interface RefundRepository : RefundSetupSource {
    fun requestRefund(amount: String): Observable<ModelResult<RequestRefundResponseModel>>
    fun requestRefundWithBank(amount: String, bankNo: String, bankName: String): Observable<ModelResult<RequestRefundResponseModel>>
}
