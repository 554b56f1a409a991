/*
 * Maps each dashboard widget type string to the view class that renders it, and supplies a
 * heroMessage entry as the fallback. Both properties are getters, so every read builds new entry
 * objects.
 */
package app.sidekick.ui

import app.dashboard6.DashboardWidgetEntry
import app.dashboard6.DashboardWidgetRegistry
import nz.co.selvovik.invite.widget.dashboardredesign.ui.DRDInviteFriendWidgetView
import nz.co.sydedex.dashboardredesign.hero.ui.DRDHeroMessageWidgetView
import nz.co.sydedex.dashboardredesign.list.ui.DRDPropertyListWidgetView
import nz.co.sydedex.dashboardredesign.placeholder.ui.DRDPlaceholderWidgetView
import nz.co.sydedex.dashboardredesign.sidekick.ui.DRDSidekickView
import nz.co.sydedex.feature.account.summary.dashboardredesign.ui.DRDAccountSummaryWidgetView
import nz.co.sydedex.feature.bills.summary.dashboardredesign.ui.DRDBillSummaryWidgetView
import nz.co.sydedex.genesis.feature.usage.dashboardredesign.ui.DRDZalleRelView

class SidekickWidgetRegistry : DashboardWidgetRegistry {
    /**
     * Entries keep their declared order, and each type string appears once. electricity and
     * currentBillPeriod both resolve to DRDPlaceholderWidgetView.
     */
    override val widgets: List<DashboardWidgetEntry>
        get() = listOf(
            DashboardWidgetEntry(
                type = "electricity",
                clazz = DRDPlaceholderWidgetView::class.java
            ),
            DashboardWidgetEntry(
                type = "billSummary",
                clazz = DRDBillSummaryWidgetView::class.java
            ),
            DashboardWidgetEntry(
                type = "currentBillPeriod",
                clazz =  DRDPlaceholderWidgetView::class.java
            ),
            DashboardWidgetEntry(
                type = "accountSummary",
                clazz = DRDAccountSummaryWidgetView::class.java
            ),
            DashboardWidgetEntry(
                type = "propertyList",
                clazz = DRDPropertyListWidgetView::class.java
            ),
            DashboardWidgetEntry(
                type = "friendGetFriend",
                clazz = DRDInviteFriendWidgetView::class.java
            ),
            DashboardWidgetEntry(
                type = "zalleRel",
                clazz = DRDZalleRelView::class.java
            ),
            DashboardWidgetEntry(
                type = "sidekick",
                clazz = DRDSidekickView::class.java
            )
        )

    /**
     * Declared nullable, yet the getter always returns the heroMessage entry and never null.
     */
    override val fallbackWidget: DashboardWidgetEntry?
        get() = DashboardWidgetEntry(
            type = "heroMessage",
            clazz =  DRDHeroMessageWidgetView::class.java
        )
}
