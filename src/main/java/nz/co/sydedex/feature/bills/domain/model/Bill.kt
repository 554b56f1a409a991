/*
 * Everything the bills page shows for one bill: widget state, selected account, detail rows, total
 * and button flags.
 */
package nz.co.sydedex.feature.bills.domain.model

import androidx.annotation.Keep
import bill.BillWidgetState

@Keep
data class Bill(val widget: BillWidgetState,
                val selectedAccount: BillingAccount,
                val details: List<Detail>,
                val totalPayment: Double,
                val prominentPayment: Boolean,
                val calreTra: CalreTra,
                val showRefundButton: Boolean) {
    /**
     * One labelled row of the bill, with its value already held as text.
     */
    @Keep
    data class Detail(
        val type: String,
        val title: String,
        val value: String
    )
}
