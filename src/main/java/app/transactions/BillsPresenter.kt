/*
 * Declares the operations a bills screen presenter must provide. It is bound to a BillsView
 * through LifecyclePresenter, and subclasses supply the filtering, paging, download, retry and
 * analytics handling.
 */
package app.transactions

import analytics.AnalyticsEventParameter as AnalyticsEventParameterValue
import io.BillDownloadId
import app.presenter.LifecyclePresenter
import app.transactionhistory.TransactionHistoryFilter

abstract class BillsPresenter : LifecyclePresenter<BillsView>() {
    abstract fun onFilterSelected(selectedFilter: TransactionHistoryFilter?)
    abstract fun onReinitialize()
    abstract fun onFilterClicked()
    abstract fun downloadBill(billDownloadId: BillDownloadId)
    abstract fun trackEvent(analyticsEventParameterValue: AnalyticsEventParameterValue)
    /**
     * Receives the index of the last visible list item together with the total item count.
     */
    abstract fun onScrolled(lastVisibleItem: Int, totalItemCount: Int)
    abstract fun onBillInsightClicked()
    abstract fun cancelDownload(billDownloadId: BillDownloadId)
    abstract fun retry()
}
