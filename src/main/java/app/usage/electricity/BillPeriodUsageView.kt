/*
 * Screen contract driven by BillPeriodUsagePresenter, covering entries, selection, summary, metric
 * switcher, paging and error display.
 */
package app.usage.electricity

import app.usage.presenter.AppendMode
import app.presenter.PresenterView
import errors.ApiError
import nz.co.sydedex.genesis.feature.usage.common.UsageMetric
import nz.co.sydedex.genesis.feature.usage.electricity.basic.domain.ElectricityBasicMeterBillPeriodUsageViewModel

interface BillPeriodUsageView : PresenterView {

    fun showMetadata(metadata: ElectricityBasicMeterBillPeriodUsageViewModel.Metadata)

    /**
     * Used for failed page loads, where entries stay listed.
     */
    override fun showError(error: ApiError?)

    /**
     * Used for a failed first load and for an empty entry list.
     */
    fun showErrorState(error: ApiError?)

    fun showSummary(
        billPeriodDateText: String,
        totalUsed: ElectricityBasicMeterBillPeriodUsageViewModel.SelectedValueViewModel,
        dailyAverage: ElectricityBasicMeterBillPeriodUsageViewModel.SelectedValueViewModel
    )

    fun setMetricSwitcherVisible(showMetricSwitcher: Boolean)

    fun showUsageMetric(currentUsageMetric: UsageMetric)

    fun showBillPeriodEntries(entries: List<ElectricityBasicMeterBillPeriodUsageViewModel.BillPeriodEntryViewModel>)

    /**
     * Receives only the newly loaded page, with LEFT for older pages.
     */
    fun appendBillPeriodEntries(
        entries: List<ElectricityBasicMeterBillPeriodUsageViewModel.BillPeriodEntryViewModel>,
        appendTo: AppendMode
    )

    /**
     * Index into the list last shown; the presenter picks the last entry when nothing is selected.
     */
    fun selectEntry(index: Int)

    fun showNoNextPage()
}
