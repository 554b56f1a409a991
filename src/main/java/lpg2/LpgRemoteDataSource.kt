package lpg2

import io.reactivex.Single as r_2

import nz.co.sydedex.lpg.domain.model.LpgDeliveryHistoryModel
import nz.co.sydedex.lpg.rd.domain.LpgOrderStatusModel
import nz.co.sydedex.lpg.rd.domain.LpgOrderSummaryModel

/**
 * Returns raw remote results, which LpgRepositoryImpl converts with toResult before callers see
 * them.
 */
interface LpgRemoteDataSource {
    fun getOrderSummary(supplyAgreementId: String): r_2<LpgOrderSummaryModel>

    fun getOrderStatus(): r_2<LpgOrderStatusModel>

    fun getDeliveryHistory(supplyAgreementId: String?, skip: Int, pageSize: Int): r_2<LpgDeliveryHistoryModel>
}
