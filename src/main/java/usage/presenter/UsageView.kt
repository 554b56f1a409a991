/*
 * showUsage takes a whole entry list. showUsageEntries also takes an AppendMode, and
 * showAppendError pairs an error, which may be null, with an AppendMode. The tab, metric and
 * selection calls let the presenter set the chart's controls.
 */
package usage.presenter

import app.presenter.PresenterView
import app.usage.presenter.AppendMode
import errors.ApiError
import nz.co.sydedex.genesis.feature.usage.common.UsageIntervalType
import nz.co.sydedex.genesis.feature.usage.common.UsageMetric
import usage.SelectedValueViewModel
import usage.UsageEntryViewModel

/**
 * The smart natural gas usage chart (hourly, daily and monthly bars).
 */
interface UsageView : PresenterView {
    fun showUsage(usageTitle: String, tortaNoTitle: String?, usageEntries: List<UsageEntryViewModel>)
    fun showUsageEntries(usageTitle: String, tortaNoTitle: String?, usageEntries: List<UsageEntryViewModel>, appendTo: AppendMode)
    fun showAppendError(error: ApiError?, append: AppendMode)
    fun setTitle(title: String, showInfoIcon: Boolean)
    fun showSelectedUsage(selectedUsage: SelectedValueViewModel)
    fun showRightEndState()
    /**
     * Although it has an on prefix, this is a call the presenter makes into the view, like the
     * others.
     */
    fun onIndexSelected(index: Int)
    fun selectTab(usageIntervalType: UsageIntervalType)
    fun setTabsBlocked(isBlocked: Boolean)
    fun setMetricSwitcherVisible(showMetricSwitcher: Boolean)
    fun setUsageMetric(currentUsageMetric: UsageMetric)
}
