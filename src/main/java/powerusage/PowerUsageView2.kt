/*
 * View contract for power usage screens: loading, overview visibility, widget, summary, summary
 * error and expanded state.
 */
package powerusage

import app.presenter.PresenterView

interface PowerUsageView2<WidgetData, SummaryData> : PresenterView {
    override fun showLoading(isLoading: Boolean)
    fun showOverview(visible: Boolean)
    fun showWidget(widget: WidgetData)
    fun showSummary(overviewData: SummaryData)
    fun showErrorSummary(error: Boolean)
    fun setExpanded(visible: Boolean)
}
