/*
 * Declares one inject call whose target is the account summary widget view.
 */
package app.dashboard2

import nz.co.sydedex.feature.account.summary.dashboardredesign.ui.DRDAccountSummaryWidgetView

interface DashboardWidgetInjector {

    fun inject(target: DRDAccountSummaryWidgetView)
}
