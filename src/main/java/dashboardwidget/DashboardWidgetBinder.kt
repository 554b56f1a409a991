/*
 * Contract for binding data onto a DRDBillSummaryWidgetView; implementers decide what it shows.
 */
package dashboardwidget

import nz.co.sydedex.feature.bills.summary.dashboardredesign.ui.DRDBillSummaryWidgetView

interface DashboardWidgetBinder {
    fun bindView(target: DRDBillSummaryWidgetView)
}
