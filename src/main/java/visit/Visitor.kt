package visit

import bills.BillSummaryFragment

/**
 * One method per BillSummaryFragment class; both classes share a simple name.
 */
interface Visitor {
    fun visitFirst(target: BillSummaryFragment)

    fun visitSecond(target: bills.ui2.BillSummaryFragment)
}
