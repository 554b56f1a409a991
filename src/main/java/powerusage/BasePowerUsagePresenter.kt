/*
 * Base presenter for a power usage view, declaring its refresh, expand-toggle, details and retry
 * actions.
 */
package powerusage

import app.presenter.BasePresenter

abstract class BasePowerUsagePresenter<WidgetData, SummaryData, V : PowerUsageView2<WidgetData, SummaryData>> :
    BasePresenter<V>() {
    abstract fun onRefresh()
    abstract fun onExpandToggled()
    abstract fun onDetailsClicked()
    abstract fun onRetry()
}
