/*
 * Abstract presenter contract over LpgPlaceOrderView: hide loading, place an order from
 * confirmation state, handle notification dismissal.
 */
package deliveryhistory

import app.presenter.BasePresenter
import nz.co.sydedex.lpg.rd.model.PlaceOrderConfirmationModel as OrderState

abstract class PlaceOrderActions : BasePresenter<LpgPlaceOrderView>() {
    abstract fun hideLoading()
    abstract fun placeOrder(requestData: OrderState)
    abstract fun onNotificationDismissed()
}
