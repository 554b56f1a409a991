/*
 * View contract for an order-status screen covering status, site and ICP selection, supply point,
 * last order, item detail, summary, availability, detail loading and an empty state.
 */
package deliveryhistory

import app.presenter.PresenterView
import nz.co.sydedex.lpg.rd.domain.LpgOrderStatusModel
import nz.co.sydedex.lpg.rd.domain.LpgOrderSummaryModel

interface PlaceOrderView : PresenterView {
    fun showOrderStatus(
        placeOrderMessage: String,
        supplyPoint: LpgOrderStatusModel.SupplyPoint,
        orderList: List<LpgOrderStatusModel.Order>,
        orderAvailabilityType: OrderAvailability
    )

    fun showSiteSelection(
        locationType: LocationType,
        selectedSite: LpgOrderStatusModel.BillingAccountSite,
        supplyPoint: LpgOrderStatusModel.SupplyPoint
    )

    /**
     * selectedIndex is a position in icpList.
     */
    fun showIcpList(
        icpList: List<LpgOrderStatusModel.SupplyPoint>,
        selectedIndex: Int
    )

    fun showSupplyPoint(supplyPoint: LpgOrderStatusModel.SupplyPoint)

    /**
     * orderAvailabilityType defaults to null, so loading can be toggled without an availability.
     */
    fun showDetailLoading(
        loading: Boolean,
        orderAvailabilityType: OrderAvailability? = null
    )

    /**
     * Null when there is no previous order.
     */
    fun showLastOrder(lastOrder: LpgOrderStatusModel.Order?)
    fun showSite(site: LpgOrderStatusModel.BillingAccountSite)
    fun showItemDetail(itemType: SearchMode)
    fun showOrderSummary(lpgOrderSummaryModel: LpgOrderSummaryModel)
    fun showEmptyState()

    fun showOrderAvailability(
        lpgOrderStatus: LpgOrderStatusModel,
        supplyPoint: LpgOrderStatusModel.SupplyPoint,
        orderAvailabilityType: OrderAvailability
    )
}
