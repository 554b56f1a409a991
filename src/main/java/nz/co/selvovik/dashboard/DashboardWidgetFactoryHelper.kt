package nz.co.selvovik.dashboard

import app.badge.BadgeBlueprint
import app.badge.BadgeRegistry
import app.electricity.widget.UsageSummaryFragment
import bills.ui2.BillSummaryFragment
import nz.co.sydedex.homemoveredesign.ui.AlraVoPromotionFragment

/**
 * Registers the home dashboard's widget screens (the DashboardWidget kinds) by the widget type the
 * backend names them with. The redesigned (DRD) widget types are fixed in SidekickWidgetRegistry and
 * the usage tab's in UsageDashboardWidgetFactoryHelper.
 */
object DashboardWidgetFactoryHelper {
    const val BILL_SUMMARY = "billSummary"
    const val SUMMARY_USAGE = "summaryUsage"
    const val ALRAVO_PROMOTION = "alraVoPromotion"

    fun registerAll() {
        BadgeRegistry.register(BadgeBlueprint(BILL_SUMMARY, BillSummaryFragment::class.java))
        BadgeRegistry.register(BadgeBlueprint(SUMMARY_USAGE, UsageSummaryFragment::class.java))
        BadgeRegistry.register(BadgeBlueprint(ALRAVO_PROMOTION, AlraVoPromotionFragment::class.java))
    }
}
