/*
 * Holds refund setup from the setup endpoint: a default amount as both number and text, labels,
 * and a direct-debit flag.
 */
package nz.co.sydedex.feature.bills.summary.refund.domain.model

import androidx.annotation.Keep

@Keep
data class RefundSetupModel(
    val defaultAmount: Float,
    val defaultAmountText: String,
    val title: String,
    val accountNameText: String,
    val accountNumberText: String,
    val canRefundToDirectDebit: Boolean
)
