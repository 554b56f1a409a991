/*
 * Adapts LpgRemoteDataSource to DeliveryHistoryRepository by passing each call through and
 * converting the resulting Single with the shared toResult extension.
 */
package lpg2

import nz.co.brarora.appcommons.extensions.toResult

class LpgRepositoryImpl(private val remoteDataSource: LpgRemoteDataSource) : DeliveryHistoryRepository {

    /**
     * The return types are inferred from toResult, so they follow whatever type that extension
     * produces.
     */
    override fun getOrderSummary(supplyAgreementId: String) =
        remoteDataSource.getOrderSummary(supplyAgreementId).toResult()

    override fun getOrderStatus() =
            remoteDataSource.getOrderStatus().toResult()

    override fun getDeliveryHistory(supplyAgreementId: String?, skip: Int, pageSize: Int) =
            remoteDataSource.getDeliveryHistory(supplyAgreementId, skip, pageSize).toResult()

}
