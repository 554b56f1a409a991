/*
 * Bill page settings whose billPageType string picks the bill type shown.
 */
package nz.co.sydedex.feature.bills.domain.model

import androidx.annotation.Keep
import bill.BillType

@Keep
data class BillPageEnabled(
        val title: String? = "",
        val message: String? = "",
        val billPageType: String?) {
    fun getCurrentBillType(): BillType {
        // Exact, case-sensitive match, so "billSummary" gives CURRENT_BILL, while null or any
        // other string gives NO_CURRENT_BILL.
        return when (billPageType) {
            "commonBillSummary" -> BillType.NPA_CURRENT_BILL
            "billSummary" -> BillType.CURRENT_BILL
            else -> BillType.NO_CURRENT_BILL
        }
    }


}
