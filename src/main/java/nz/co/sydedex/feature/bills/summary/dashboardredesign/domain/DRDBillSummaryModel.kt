/*
 * Data for a dashboard bill summary: the NZD total with its titles, a description with optional
 * styled substrings, and the button's label, action and display flags.
 */
package nz.co.sydedex.feature.bills.summary.dashboardredesign.domain

import androidx.annotation.Keep
import java.math.BigDecimal
import nz.co.brarora.appcommons.ui.StyledString

@Keep
data class DRDBillSummaryModel(
    val totalAmountNzd: BigDecimal,
    val totalAmountTitles: List<String>,
    val description: String,
    val descriptionSubstrings: List<StyledString>?,
    val buttonTitle: String,
    val buttonType: BillSummaryButtonType,
    val showIncludingDiscounts: Boolean,
    val isOverdue: Boolean,
)
