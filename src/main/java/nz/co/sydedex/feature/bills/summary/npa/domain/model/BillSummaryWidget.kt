package nz.co.sydedex.feature.bills.summary.npa.domain.model

import androidx.annotation.Keep
import nz.co.brarora.appcommons.ui.StyledString
import kotlin.math.floor
import kotlin.math.roundToInt

/**
 * This data class used directly to customize the appearance of the BillSummaryWidget in
 * the Bill view. It receives the total amount in dollars to display and some other information
 * like: showIncludingDiscounts to indicate if the amount includes tiered discounts the text
 * description.
 */
@Keep
data class BillSummaryWidget(
    val totalAmountNzd: Float,
    val totalAmountTitle: String,
    val description: String,
    val descriptionSubstrings: List<StyledString>,
    val isInCredit: Boolean,
    val isOverdue: Boolean,
    val overdueAmountNzd: Float,
    val showIncludingDiscounts: Boolean,
    val billScenario: String,
    val isRefundInProgress: Boolean,
    val refundInProgressText: String?
) {

    /**
     * Returns the whole part of the amount without decimals. For example, if the
     * totalAmountNzd property contains 23.50 NZD, the amountWhole returns 23.
     */
    val amountWhole: Int
        get() = floor(totalAmountNzd).toInt()

    /**
     * Returns the decimal part of the amount as text. For example, if the totalAmountNzd property
     * contains 23.50 NZD, the amountDecimal returns .50 as text.
     */
    val amountDecimal: CharSequence
        get() = ".${((totalAmountNzd - amountWhole) * 100).roundToInt()
            .toString()
            .padStart(2, '0')}"

    /**
     * Returns the total dollars amount as text with format "$23.50"
     */
    val totalAmountFormatted: String
        get() = "$$amountWhole$amountDecimal"

    /**
     * Returns the overdue dollars amount as text with format "$23.50"
     */
    val overdueAmountFormatted: String
        get() = "$" + String.format("%.2f", overdueAmountNzd)
}
