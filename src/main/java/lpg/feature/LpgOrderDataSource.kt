/*
 * Declares the order operations, each returning an Observable of ModelResult. An order is placed
 * for a bottle count under a supply agreement, with optional question answers, in two result
 * forms. The order model is fetched separately.
 */
package lpg.feature

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.sydedex.lpg.domain.model.LpgOrderConfirmation
import nz.co.sydedex.lpg.domain.model.LpgOrderModel
import nz.co.sydedex.lpg.domain.model.PlaceLpgOrderResponseDAO

interface LpgOrderDataSource {

    fun placeOrder(
        numberOfBottles: Int,
        supplyAgreementId: String,
        questions: Map<String, Boolean>?
    ):
            Observable<ModelResult<LpgOrderConfirmation>>

    fun placeOrderWithCustomError(
        numberOfBottles: Int,
        supplyAgreementId: String,
        questions: Map<String, Boolean>?
    ): Observable<ModelResult<PlaceLpgOrderResponseDAO>>

    fun fetchOrderModel(): Observable<ModelResult<LpgOrderModel>>
}
