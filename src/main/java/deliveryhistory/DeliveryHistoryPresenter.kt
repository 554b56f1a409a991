/*
 * Abstract presenter that drives DeliveryHistoryView and receives supply point selections;
 * subclasses provide the page size and the back, retry, refresh and no-history handling.
 */
package deliveryhistory

import app.lpg.supplypoint.SupplyPointAdapter
import app.presenter.BasePresenter

abstract class DeliveryHistoryPresenter :
  BasePresenter<DeliveryHistoryView>(), SupplyPointAdapter.SupplyPointSelectedListener {

  abstract var pageSize: Int

  abstract fun showNoHistory()

  abstract fun onBack()

  abstract fun onRetry()

  abstract fun onRefresh()
}
