package lpg.navigation

import app.lpg.order.LpgPlaceOrderArg
import nz.co.sydedex.lpg.rd.model.PlaceOrderConfirmationModel

/**
 * Moves between the LPG order status, place order and order confirmation screens.
 */
interface LpgNavigator {
    fun openPlaceOrder(lpgPlaceOrderArg: LpgPlaceOrderArg)

    fun onConfirmationData(confirmationData: PlaceOrderConfirmationModel)

    fun closeOrderConfirmation()
}
