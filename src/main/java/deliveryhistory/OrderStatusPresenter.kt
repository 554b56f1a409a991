package deliveryhistory

import app.lpg.supplypoint.SupplyPointAdapter2
import app.presenter.BasePresenter

/**
 * Presenter bound to PlaceOrderView, the LPG order status screen. Also receives supply point
 * selections from SupplyPointAdapter2.
 */
abstract class OrderStatusPresenter :
    BasePresenter<PlaceOrderView>(), SupplyPointAdapter2.SupplyPointSelectionListener {

    /** Loads the order status and starts listening for ICP updates. */
    abstract fun onAttach()

    abstract fun trackCallToAction(analyticsEventParameterValue: String)

    abstract fun trackBottledGasScreen()

    abstract fun onIcpInfoClick()

    abstract fun onPlaceOrderClick()

    abstract fun onResume()

    abstract fun onRefresh()

    override fun onViewAttached() {
        onAttach()
    }
}
