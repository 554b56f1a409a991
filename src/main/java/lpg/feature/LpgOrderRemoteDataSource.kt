/*
 * Implements the order operations on LpgWidgetApi. Both place-order methods send the same
 * PlaceLpgOrderRequestDAO built from their arguments and differ only in the result. One maps the
 * response to a domain confirmation before toResult. The other keeps the raw response and uses
 * toResultWithCustomizedError. Fetching the order model passes the API stream straight to
 * toResult.
 */
package lpg.feature

import app.ui.util.ModelResult
import lpg.api.LpgWidgetApi
import io.reactivex.Observable
import nz.co.brarora.appcommons.extensions.toResult
import nz.co.brarora.appcommons.extensions.toResultWithCustomizedError
import nz.co.sydedex.lpg.domain.model.LpgOrderConfirmation
import nz.co.sydedex.lpg.domain.model.LpgOrderModel
import nz.co.sydedex.lpg.domain.model.PlaceLpgOrderRequestDAO
import nz.co.sydedex.lpg.domain.model.PlaceLpgOrderResponseDAO

internal class LpgOrderRemoteDataSource(private val lpgApi: LpgWidgetApi) : LpgOrderDataSource {

    override fun placeOrder(
        numberOfBottles: Int,
        supplyAgreementId: String,
        questions: Map<String, Boolean>?
    ):
            Observable<ModelResult<LpgOrderConfirmation>> {
        // Mapping runs before toResult, so the ModelResult carries LpgOrderConfirmation rather
        // than the response DAO.
        return lpgApi
            .placeOrder(PlaceLpgOrderRequestDAO(numberOfBottles, supplyAgreementId, questions))
            .map(OrderConfirmationMapper::invoke)
            .toResult()
    }

    override fun placeOrderWithCustomError(
        numberOfBottles: Int,
        supplyAgreementId: String,
        questions: Map<String, Boolean>?
    ):
            Observable<ModelResult<PlaceLpgOrderResponseDAO>> {
        return lpgApi
            .placeOrder(PlaceLpgOrderRequestDAO(numberOfBottles, supplyAgreementId, questions))
            .toResultWithCustomizedError()
    }

    override fun fetchOrderModel(): Observable<ModelResult<LpgOrderModel>> {
        return lpgApi.fetchOrderModel().toResult()
    }
}
