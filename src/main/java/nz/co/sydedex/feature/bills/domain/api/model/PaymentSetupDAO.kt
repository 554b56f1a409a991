/*
 * Pairs a billing account with payment amount limits, a fee rate and an optional saved card, and
 * converts the whole tree to PaymentSetup.
 */
package nz.co.sydedex.feature.bills.domain.api.model

import androidx.annotation.Keep
import java.math.BigDecimal
import nz.co.sydedex.feature.bills.domain.model.FeeRate
import nz.co.sydedex.feature.bills.domain.model.PaymentSetup

@Keep
data class PaymentSetupDAO(
    val billingAccount: BillingAccountDAO,
    val minPaymentAmount: BigDecimal,
    val maxPaymentAmount: BigDecimal,
    val feeRate: FeeRate,
    val savedCard: SavedCardDAO?
) {
    /**
     * Amounts and fee rate pass through unchanged, and a null saved card stays null.
     */
    fun toDomainModel(): PaymentSetup {
        return PaymentSetup(
            billingAccount = billingAccount.toDomainModel(),
            minPaymentAmount = minPaymentAmount,
            maxPaymentAmount = maxPaymentAmount,
            feeRate = feeRate,
            savedCard = savedCard?.toDomainModel()
        )
    }
}
