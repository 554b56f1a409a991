/*
 * Callbacks for a place-order outcome: a confirmation on success, or one PlaceOrderErrorType
 * describing the failure.
 */
package deliveryhistory

import app.presenter.PresenterView
import nz.co.sydedex.lpg.domain.model.LpgOrderConfirmation
import placeorder.PlaceOrderErrorType

interface LpgPlaceOrderView : PresenterView {
  fun showError(errorType: PlaceOrderErrorType)

  fun showSuccess(successData: LpgOrderConfirmation)
}
