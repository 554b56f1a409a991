/*
 * View contract driven by the usage chart presenter. The view receives the sorted electricity
 * columns, the selected index, the metric and the metadata, plus a callback that pairs the
 * previous and the new selected day.
 */
package app.usage4

import app.presenter.PresenterView
import chart.model.ElectricityOnlyColumnChartModel
import nz.co.sydedex.genesis.feature.usage.common.UsageMetric
import nz.co.sydedex.genesis.feature.usage.common.model.CombinedBillPeriodUsage

interface UsageChartView : PresenterView {
    fun showBillPeriodUsage(data: CombinedBillPeriodUsage)
    fun showColumnChartDetails(columnChartDetailsList: List<ElectricityOnlyColumnChartModel>)
    /**
     * oldSelectedDay is null when there is no previous column, for example on the first load after
     * the index is reset.
     */
    fun onSelectedDayChanged(oldSelectedDay: ElectricityOnlyColumnChartModel?,
                             newSelectedDay: ElectricityOnlyColumnChartModel)
    fun showMetadata(metadata: CombinedBillPeriodUsage.Metadata,
                     selectedMetric: UsageMetric)

    fun setMetricSwitcherVisible(showMetricSwitcher: Boolean)
    fun setSelectedEntry(index: Int, animate: Boolean = false)
    fun showUsageMetric(currentUsageMetric: UsageMetric)
}
