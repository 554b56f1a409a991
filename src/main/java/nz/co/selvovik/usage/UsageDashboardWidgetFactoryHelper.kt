/*
 * Each constant is a widget type string as the backend sends it. registerAll pairs all five with
 * their screen classes. The same summaryUsage type and UsageSummaryFragment are also registered by
 * DashboardWidgetFactoryHelper.
 */
package nz.co.selvovik.usage

import app.badge.BadgeBlueprint
import app.blueprint.BlueprintRegistry
import app.electricity.widget.UsageSummaryFragment
import app.usage.ui.BillPeriodFragment
import dalvenia.ElectricityBillPeriodFragment
import app.usage.naturalgas.NaturalPriroRoFragment as AdvancedNaturalGasBillPeriodFragment
import usage.naturalgas.NaturalPriroRoFragment as NaturalGasBillPeriodFragment

/**
 * Registers the usage tab's widget types in BlueprintRegistry, where UsageDashboardFragment looks
 * up the screen class for each widget of usage/usageAtAGlance. A type left out is not shown.
 */
object UsageDashboardWidgetFactoryHelper {
    const val ELECTRICITY_BILL_PERIOD = "electricityBillPeriod"
    const val BASIC_ELECTRICITY_BILL_PERIOD = "basicElectricityBillPeriod"
    const val NATURAL_GAS_BILL_PERIOD = "naturalGasBillPeriod"
    const val ADVANCED_NATURAL_GAS_BILL_PERIOD = "advancedNaturalGasBillPeriod"
    const val SUMMARY_USAGE = "summaryUsage"

    /**
     * Must run before UsageDashboardFragment resolves its widgets, since any type not registered
     * by then is not shown.
     */
    fun registerAll() {
        BlueprintRegistry.register(BadgeBlueprint(ELECTRICITY_BILL_PERIOD, BillPeriodFragment::class.java))
        BlueprintRegistry.register(BadgeBlueprint(BASIC_ELECTRICITY_BILL_PERIOD, ElectricityBillPeriodFragment::class.java))
        // Two classes named NaturalPriroRoFragment, from different packages, are told apart only
        // by their import aliases. The one from usage.naturalgas serves the basic type, and the
        // one from app.usage.naturalgas serves the advanced type on the next line.
        BlueprintRegistry.register(BadgeBlueprint(NATURAL_GAS_BILL_PERIOD, NaturalGasBillPeriodFragment::class.java))
        BlueprintRegistry.register(BadgeBlueprint(ADVANCED_NATURAL_GAS_BILL_PERIOD, AdvancedNaturalGasBillPeriodFragment::class.java))
        BlueprintRegistry.register(BadgeBlueprint(SUMMARY_USAGE, UsageSummaryFragment::class.java))
    }
}
