/*
 * Places an LPG order and sends the outcome to the view as either a confirmation or a
 * PlaceOrderErrorType. A response in the DEFAULT error state keeps its request in order. A later
 * hideLoading call then sends that request through the repository again, with the loading
 * indicator shown while it runs.
 */
package deliveryhistory

import errors.ApiError
import lpg.feature.LpgOrderDataProvider
import lpg.navigation.LpgNavigator as LpgOrderNavigator
import io.reactivex.Scheduler
import nz.co.sydedex.lpg.domain.model.LpgOrderModel
import placeorder.PlaceOrderErrorType
import nz.co.sydedex.lpg.rd.model.PlaceOrderConfirmationModel as PlaceOrderResponseData

class LpgPlaceOrderPresenter(
  private val repository: LpgOrderDataProvider,
  private val renderingScheduler: Scheduler,
  private val navigator: LpgOrderNavigator
) : PlaceOrderActions() {

  /**
   * Request kept from the last DEFAULT failure. It stays null until such a failure occurs and is
   * not cleared after a resend, so each hideLoading call submits the same request again.
   */
  private var order: LpgOrderModel.PlaceOrderRequest? = null

  override fun onNotificationDismissed() {
    navigator.closeOrderConfirmation()
  }

  override fun hideLoading() {
    submitOrder()
  }

  /**
   * A non-null confirmation takes priority over stateType. If stateType is null, or is neither of
   * the two handled types, the view is left unchanged. Only DEFAULT keeps the request for
   * resending.
   */
  override fun placeOrder(placeOrderResponseData: PlaceOrderResponseData) {
    val confirmation = placeOrderResponseData.response
    if (confirmation != null) {
      view?.showSuccess(confirmation)
    } else if (placeOrderResponseData.stateType != null) {
      when (placeOrderResponseData.stateType) {
        PlaceOrderErrorType.INELIGIBLE_CREDIT_CONTROL -> {
          view?.showError(PlaceOrderErrorType.INELIGIBLE_CREDIT_CONTROL)
        }
        PlaceOrderErrorType.DEFAULT -> {
          order = placeOrderResponseData.requestData
          view?.showError(PlaceOrderErrorType.DEFAULT)
        }
        else -> {
        }
      }
    }
  }

  /**
   * Does nothing while order is null, so no request goes out before a DEFAULT failure has stored
   * one.
   */
  private fun submitOrder() {
    val request = order
    if (request != null) {
      view?.showLoading(true)
      // results are delivered on the rendering scheduler
      val disposable =
        repository.placeOrderWithCustomError(
          request.numberOfBottles,
          request.supplyAgreementId, request.questions
        )
          .observeOn(renderingScheduler)
          .subscribe({ result ->
            view?.showLoading(false)
            if (result.isSuccess) {
              view?.showSuccess(result.model!!.toDomainModel())
            } else {
              // Only an ErrorResponse whose error type equals the INELIGIBLE_CREDIT_CONTROL code
              // is shown as that type. Every other failed result, and any stream error, is shown
              // as DEFAULT.
              val error = result.error
              if (error is ApiError.ErrorResponse) {
                val errorCode = error.model.error?.type
                if (errorCode == PlaceOrderErrorType.INELIGIBLE_CREDIT_CONTROL.code) {
                  view?.showError(PlaceOrderErrorType.INELIGIBLE_CREDIT_CONTROL)
                } else {
                  view?.showError(PlaceOrderErrorType.DEFAULT)
                }
              } else if (error is ApiError.EmptyStateMessage) {
                view?.showError(PlaceOrderErrorType.DEFAULT)
              } else {
                view?.showError(PlaceOrderErrorType.DEFAULT)
              }
            }
          }, { error ->
            view?.showLoading(false)
            view?.showError(PlaceOrderErrorType.DEFAULT)
          })
      addDisposable(disposable)
    }
  }

  override fun onViewAttached() {
  }
}
