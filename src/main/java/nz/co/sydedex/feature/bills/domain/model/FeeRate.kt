/*
 * Groups a payment amount, its fee percentage and the resulting total, each as BigDecimal values
 * alongside strings already formatted for display, plus a flag for whether the fee is included.
 */
package nz.co.sydedex.feature.bills.domain.model

import androidx.annotation.Keep
import java.math.BigDecimal

@Keep
data class FeeRate(
    val amount: BigDecimal,
    val amountDisplay: String,
    val feeDisplay: String,
    val feeDescription: String,
    val feePercentage: BigDecimal,
    val feeIncluded: Boolean,
    val currencySign: String,
    val totalWhole: String,
    val totalDecimal: String,
    val total: BigDecimal
)
