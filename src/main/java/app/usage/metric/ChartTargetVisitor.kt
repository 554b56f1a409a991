/*
 * Declares one visit method per chart-hosting fragment type, so an implementation can handle each
 * concrete fragment separately.
 */
package app.usage.metric

import dalvenia.ElectricityBillPeriodFragment
import app.usage.naturalgas.NaturalPriroRoFragment
import app.electricity.widget.UsageSummaryFragment
import app.usage.ui.BillPeriodFragment

interface ChartTargetVisitor {

    fun visitBillPeriod(target: BillPeriodFragment)
    fun visitNaturalPriroRo(target: NaturalPriroRoFragment)
    fun visitUsageSummary(target: UsageSummaryFragment)
    fun visitElectricityBillPeriod(target: ElectricityBillPeriodFragment)
}
