package nz.co.selvovik.dashboard

import app.badge.BadgeBlueprint
import app.blueprint.BlueprintRegistry
import app.electricity.widget.UsageSummaryFragment
import bills.ui2.BillSummaryFragment
import nz.co.sydedex.homemoveredesign.ui.AlraVoPromotionFragment

/**
 * Registers the home dashboard's widget screens (the DashboardWidget kinds) in BlueprintRegistry by
 * the widget type the backend names them with; UsageDashboardFragment (the Products tab) shows those
 * that usage/usageAtAGlance lists. The redesigned (DRD) widget types are fixed in
 * SidekickWidgetRegistry and the usage tab's own in UsageDashboardWidgetFactoryHelper.
 */
object DashboardWidgetFactoryHelper {
    const val BILL_SUMMARY = "billSummary"
    const val SUMMARY_USAGE = "summaryUsage"
    const val ALRAVO_PROMOTION = "alraVoPromotion"

    /**
     * The widget types deep links are gated on: a route naming one is followed only when the
     * eligibility check for that widget type passes (eligibility/widget/{type}).
     */
    enum class WidgetType(val type: String) {
        BILL_SUMMARY(DashboardWidgetFactoryHelper.BILL_SUMMARY),
        ELECTRICITY_USAGE(SUMMARY_USAGE),
        HOME_MOVES(ALRAVO_PROMOTION),
        LPG("lpg")
    }

    fun registerAll() {
        BlueprintRegistry.register(BadgeBlueprint(BILL_SUMMARY, BillSummaryFragment::class.java))
        BlueprintRegistry.register(BadgeBlueprint(SUMMARY_USAGE, UsageSummaryFragment::class.java))
        BlueprintRegistry.register(BadgeBlueprint(ALRAVO_PROMOTION, AlraVoPromotionFragment::class.java))
    }
}
