package lpg2

import io.reactivex.Single as r_2

import nz.co.sydedex.lpg.domain.model.LpgDeliveryHistoryModel
import nz.co.sydedex.lpg.rd.domain.LpgOrderStatusModel
import nz.co.sydedex.lpg.rd.domain.LpgOrderSummaryModel

import retrofit2.http.GET as f_2
import retrofit2.http.Query as t_2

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
