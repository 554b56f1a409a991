/*
 * View contract for the older usage chart. It takes generic ColumnChartModel data rather than
 * electricity-only columns, and it has no callback for a change of the selected day.
 */
package app.usage4

import app.presenter.PresenterView
import chart.model.ColumnChartModel
import nz.co.sydedex.genesis.feature.usage.common.UsageMetric
import nz.co.sydedex.genesis.feature.usage.common.model.CombinedBillPeriodUsage

/**
 * used for legacy view
 */
interface LegacyUsageChartView : PresenterView {
    fun showBillPeriodUsage(data: CombinedBillPeriodUsage)
    fun showColumnChartDetails(columnChartDetailsList: List<ColumnChartModel>)
    fun showColumnChartModel(columnChartModel: ColumnChartModel)
    fun showMetadata(metadata: CombinedBillPeriodUsage.Metadata,
                     selectedMetric: UsageMetric)

    fun setMetricSwitcherVisible(showMetricSwitcher: Boolean)
    /**
     * The index points into the list passed to showColumnChartDetails; animate defaults to false.
     */
    fun setSelectedEntry(index: Int, animate: Boolean = false)
    fun showUsageMetric(currentUsageMetric: UsageMetric)
}
