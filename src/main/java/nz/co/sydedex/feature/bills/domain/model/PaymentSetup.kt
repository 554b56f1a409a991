/*
 * Bundles a billing account with its minimum and maximum payment amounts, its FeeRate and a
 * SavedCard that may be null.
 */
package nz.co.sydedex.feature.bills.domain.model

import androidx.annotation.Keep
import java.math.BigDecimal

@Keep
data class PaymentSetup(
    val billingAccount: BillingAccount,
    val minPaymentAmount: BigDecimal,
    val maxPaymentAmount: BigDecimal,
    val feeRate: FeeRate,
    val savedCard: SavedCard?
)
