/*
 * Exposes the order operations as an LpgOrderDataProvider by forwarding each call to the injected
 * LpgOrderDataSource. Arguments pass through unchanged and the source's Observable is returned as
 * is. No caching, mapping or error handling is added here, so results and failures are exactly
 * those of the source.
 */
package lpg.feature

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.sydedex.lpg.domain.model.LpgOrderConfirmation
import nz.co.sydedex.lpg.domain.model.LpgOrderModel
import nz.co.sydedex.lpg.domain.model.PlaceLpgOrderResponseDAO

class LpgOrderRepository(private val dataSource: LpgOrderDataSource) : LpgOrderDataProvider {
    override fun placeOrder(
        numberOfBottles: Int,
        supplyAgreementId: String,
        questions: Map<String, Boolean>?
    ): Observable<ModelResult<LpgOrderConfirmation>> {
        return dataSource.placeOrder(numberOfBottles, supplyAgreementId, questions)
    }

    override fun placeOrderWithCustomError(
        numberOfBottles: Int,
        supplyAgreementId: String,
        questions: Map<String, Boolean>?
    ): Observable<ModelResult<PlaceLpgOrderResponseDAO>> {
        return dataSource.placeOrderWithCustomError(numberOfBottles, supplyAgreementId, questions)
    }

    override fun fetchOrderModel(): Observable<ModelResult<LpgOrderModel>> {
        return dataSource.fetchOrderModel()
    }
}
