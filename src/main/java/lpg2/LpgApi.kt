package lpg2

import nb.r_2

import nz.co.sydedex.lpg.domain.model.LpgDeliveryHistoryModel
import nz.co.sydedex.lpg.rd.domain.LpgOrderStatusModel
import nz.co.sydedex.lpg.rd.domain.LpgOrderSummaryModel

import qu.f_2
import qu.t_2

interface LpgApi {

    @f_2("lpg/deliverySummary")
    fun getOrderSummary(@t_2("supplyAgreementId") supplyAgreementId: String): r_2<LpgOrderSummaryModel>

    @f_2("lpg/orderStatus")
    fun getOrderStatus(): r_2<LpgOrderStatusModel>

    /**
     * The annotation strings name each value, so renaming a Kotlin parameter leaves its key
     * unchanged.
     */
    @f_2("lpg/deliveryHistory")
    fun getDeliveryHistory(@t_2("supplyAgreementId") supplyAgreementId: String?,
                           @t_2("skip") skip: Int,
                           @t_2("pageSize") pageSize: Int): r_2<LpgDeliveryHistoryModel>

}
