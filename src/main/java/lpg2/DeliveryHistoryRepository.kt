package lpg2

import app.ui.util.ModelResult

import io.reactivex.Observable as l_2

import nz.co.sydedex.lpg.domain.model.LpgDeliveryHistoryModel
import nz.co.sydedex.lpg.rd.domain.LpgOrderStatusModel
import nz.co.sydedex.lpg.rd.domain.LpgOrderSummaryModel

interface DeliveryHistoryRepository {

    fun getOrderSummary(supplyAgreementId: String): l_2<ModelResult<LpgOrderSummaryModel>>

    fun getOrderStatus(): l_2<ModelResult<LpgOrderStatusModel>>

    /**
     * skip and pageSize page through the history. supplyAgreementId may be null here, unlike in
     * getOrderSummary.
     */
    fun getDeliveryHistory(supplyAgreementId: String?, skip: Int, pageSize: Int): l_2<ModelResult<LpgDeliveryHistoryModel>>

}
