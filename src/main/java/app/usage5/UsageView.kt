/*
 * Declares the screen operations that the usage presenter calls: full list display, prepending of
 * older pages, scrolling, a summary for the selected period, metadata, the metric switch and error
 * states.
 */
package app.usage5

import errors.ApiError
import app.presenter.PresenterView
import app.usage.billing.BillPeriodEntryViewModel
import app.usage.billing.UsageMetadata
import app.usage.billing.UsageTotal
import app.usage.presenter.AppendMode
import nz.co.sydedex.genesis.feature.usage.common.UsageMetric

interface UsageView : PresenterView {

    fun showMetadata(metadata: UsageMetadata)

    fun showUsageSummary(billPeriodDateText: String, totalUsed: UsageTotal, dailyAverage: UsageTotal)

    fun showEntries(entries: List<BillPeriodEntryViewModel>)

    /**
     * Receives only the newly loaded page; the presenter always passes LEFT for older periods.
     */
    fun appendEntries(entries: List<BillPeriodEntryViewModel>, appendTo: AppendMode)

    /**
     * The index refers to the full merged list.
     */
    fun scrollToEntry(index: Int)

    fun setMetricSwitcherVisible(showMetricSwitcher: Boolean)

    fun showNoData()

    /**
     * The presenter calls this for failed page appends, and calls showApiError for failed full
     * loads and for empty data.
     */
    override fun showError(error: ApiError?)

    fun showApiError(error: ApiError?)

    fun showMetric(currentUsageMetric: UsageMetric)
}
