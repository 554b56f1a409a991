package app.sidekick.ui

import app.dashboard6.DashboardWidgetEntry
import app.dashboard6.DashboardWidgetRegistry
import nz.co.selvovik.invite.widget.dashboardredesign.ui.DRDInviteFriendWidgetView
import nz.co.sydedex.dashboardredesign.hero.ui.DRDHeroMessageWidgetView
import nz.co.sydedex.dashboardredesign.list.ui.DRDPropertyListWidgetView
import nz.co.sydedex.dashboardredesign.placeholder.ui.DRDPlaceholderWidgetView
import nz.co.sydedex.feature.account.summary.dashboardredesign.ui.DRDAccountSummaryWidgetView
import nz.co.sydedex.feature.bills.summary.dashboardredesign.ui.DRDBillSummaryWidgetView
import nz.co.sydedex.genesis.feature.usage.dashboardredesign.ui.DRDZalleRelView

class SidekickWidgetRegistry : DashboardWidgetRegistry {
    /**
     * The getter builds a new list on each read. Entries keep the order written here. Both
     * "electricity" and "currentBillPeriod" map to DRDPlaceholderWidgetView.
     */
    override val widgets: List<DashboardWidgetEntry>
        get() = listOf(
            DashboardWidgetEntry(
                widgetId = "electricity",
                widgetFactoryClass = DRDPlaceholderWidgetView::class.java
            ),
            DashboardWidgetEntry(
                widgetId = "billSummary",
                widgetFactoryClass = DRDBillSummaryWidgetView::class.java
            ),
            DashboardWidgetEntry(
                widgetId = "currentBillPeriod",
                widgetFactoryClass =  DRDPlaceholderWidgetView::class.java
            ),
            DashboardWidgetEntry(
                widgetId = "accountSummary",
                widgetFactoryClass = DRDAccountSummaryWidgetView::class.java
            ),
            DashboardWidgetEntry(
                widgetId = "propertyList",
                widgetFactoryClass = DRDPropertyListWidgetView::class.java
            ),
            DashboardWidgetEntry(
                widgetId = "friendGetFriend",
                widgetFactoryClass = DRDInviteFriendWidgetView::class.java
            ),
            DashboardWidgetEntry(
                widgetId = "zalleRel",
                widgetFactoryClass = DRDZalleRelView::class.java
            )
        )

    /**
     * The property type allows null, but this getter always returns a new hero-message entry on
     * each read.
     */
    override val fallbackWidget: DashboardWidgetEntry?
        get() = DashboardWidgetEntry(
            widgetId = "heroMessage",
            widgetFactoryClass =  DRDHeroMessageWidgetView::class.java
        )
}
