/*
 * Declares what the bills screen can display: empty, error and loading states, results and pages,
 * filter choices and per-bill download states.
 */
package app.transactions

import io.BillDownloadId
import io.Result
import app.presenter.ReloadingView
import app.transactionhistory.TransactionHistoryFilter

interface BillsView : ReloadingView {
    fun showEmpty()
    fun showError(error: Filter)
    fun showResult(result: TransactionHistoryViewModel)
    fun showBills(
            result: TransactionHistoryViewModel,
            isNextPageAvailable: Boolean
    )

    fun showFilters(filters: List<TransactionHistoryFilter>, selectedFilter: TransactionHistoryFilter)
    fun setLoadingErrorVisible(visible: Boolean)
    /**
     * Takes a map keyed by bill, and a null Result is allowed as a value.
     */
    fun updateDownloadStates(changedDownloadStates: Map<BillDownloadId, Result?>)
    fun setFilterApplied(isFilterApplied: Boolean)
    fun setLoading(isLoading: Boolean)
    fun showLoading()
}
