/*
 * Defines what a presenter can ask a usage screen to show: the interval type and metric in use,
 * titled lists of usage entries, a selected index or value, and empty, blocked and error states.
 * Entries either replace the list through showUsage or are added through showUsageAppended. Like
 * showError, showUsageAppended also takes an AppendMode.
 */
package app.usage.presenter

import app.presenter.PresenterView
import errors.ApiError
import nz.co.sydedex.genesis.feature.usage.common.UsageIntervalType
import nz.co.sydedex.genesis.feature.usage.common.UsageMetric
import usage.SelectedValueViewModel
import usage.UsageEntryViewModel

interface UsageView : PresenterView {
    fun setIntervalType(usageIntervalType: UsageIntervalType)
    fun showUsage(
        usageTitle: String,
        tortaNoTitle: String?,
        usageEntries: List<UsageEntryViewModel>
    )

    fun setMetricSwitcherVisible(showMetricSwitcher: Boolean)
    fun setMetric(currentUsageMetric: UsageMetric)
    fun selectIndex(index: Int)
    fun showEmpty()
    fun showSelectedUsage(selectedUsage: SelectedValueViewModel)
    fun setBlocked(isBlocked: Boolean)
    fun setTitle(title: String, showInfoIcon: Boolean)
    fun showError(error: ApiError?, append: AppendMode)

    fun showUsageAppended(
        usageTitle: String,
        tortaNoTitle: String?,
        usageEntries: List<UsageEntryViewModel>,
        appendTo: AppendMode
    )
}
