/*
 * Screen contract for LPG delivery history: a loading state, supply points with one selected
 * index, delivery history entries, a progress indicator, a supply point detail and a no-history
 * state.
 */
package deliveryhistory

import app.presenter.PresenterView
import nz.co.sydedex.lpg.domain.model.LpgDeliveryHistoryModel

interface DeliveryHistoryView : PresenterView {
  fun showLoading()

  fun showSupplyPoints(
    icpList: List<LpgDeliveryHistoryModel.SupplyPoint>,
    selectedIndex: Int
  )

  fun showDeliveryHistory(
    history: List<LpgDeliveryHistoryModel.DeliveryHistory>,
    listState: DeliveryHistoryState?,
    supplyPoints: List<LpgDeliveryHistoryModel.SupplyPoint>
  )

  fun showProgress(show: Boolean)

  fun showSupplyPointDetail(supplyPoint: LpgDeliveryHistoryModel.SupplyPoint)

  fun showNoHistory()
}
