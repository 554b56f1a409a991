/*
 * Forwards each LPG request unchanged to LpgApi and returns its Single as it is, adding no
 * caching, threading or error mapping.
 */
package lpg2

import io.reactivex.Single

import nz.co.sydedex.lpg.rd.domain.LpgOrderStatusModel
import nz.co.sydedex.lpg.rd.domain.LpgOrderSummaryModel

class LpgRemoteDataSourceImpl(private val lpgRDApi: LpgApi) :
    LpgRemoteDataSource {

    override fun getOrderSummary(supplyAgreementId: String): Single<LpgOrderSummaryModel> =
        lpgRDApi.getOrderSummary(supplyAgreementId)

    override fun getOrderStatus(): Single<LpgOrderStatusModel> =
        lpgRDApi.getOrderStatus()

    /**
     * The return type is inferred from LpgApi as a Single of LpgDeliveryHistoryModel, so that
     * model needs no import here.
     */
    override fun getDeliveryHistory(supplyAgreementId: String?, skip: Int, pageSize: Int) =
        lpgRDApi.getDeliveryHistory(supplyAgreementId, skip, pageSize)
}
