/*
 * Reads LPG order data as Observable streams of ModelResult: the order summary for a supply
 * agreement, the current order status, and the delivery history one page at a time.
 */
package lpg2

import app.ui.util.ModelResult

import io.reactivex.Observable

import nz.co.sydedex.lpg.domain.model.LpgDeliveryHistoryModel
import nz.co.sydedex.lpg.rd.domain.LpgOrderStatusModel
import nz.co.sydedex.lpg.rd.domain.LpgOrderSummaryModel

interface DeliveryHistoryRepository {

    fun getOrderSummary(supplyAgreementId: String): Observable<ModelResult<LpgOrderSummaryModel>>

    fun getOrderStatus(): Observable<ModelResult<LpgOrderStatusModel>>

    /**
     * skip and pageSize select the page of history; the supply agreement id may be null.
     */
    fun getDeliveryHistory(supplyAgreementId: String?, skip: Int, pageSize: Int): Observable<ModelResult<LpgDeliveryHistoryModel>>

}
