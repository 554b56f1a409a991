package visit

import bills.ui2.BillSummaryFragment

/**
 * Both methods take the bill summary fragment, the one BillSummaryFragment class there is.
 */
interface Visitor {
    fun visitFirst(target: BillSummaryFragment)

    fun visitSecond(target: bills.ui2.BillSummaryFragment)
}
