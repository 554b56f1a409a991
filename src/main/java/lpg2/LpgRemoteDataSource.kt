/*
 * Defines the remote LPG operations that LpgRepositoryImpl consumes, and LpgRemoteDataSourceImpl
 * fulfils them by calling LpgApi.
 */
package lpg2

import io.reactivex.Single

import nz.co.sydedex.lpg.domain.model.LpgDeliveryHistoryModel
import nz.co.sydedex.lpg.rd.domain.LpgOrderStatusModel
import nz.co.sydedex.lpg.rd.domain.LpgOrderSummaryModel

interface LpgRemoteDataSource {
    fun getOrderSummary(supplyAgreementId: String): Single<LpgOrderSummaryModel>

    fun getOrderStatus(): Single<LpgOrderStatusModel>

    /**
     * Mirrors LpgApi's paging parameters, including the nullable supplyAgreementId.
     */
    fun getDeliveryHistory(supplyAgreementId: String?, skip: Int, pageSize: Int): Single<LpgDeliveryHistoryModel>
}
