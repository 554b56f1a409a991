package nz.co.sydedex.feature.bills.summary.npa.domain.model

import androidx.annotation.Keep

/**
 * The data class [BillSummaryInfo] represents the model for bill summary information.
 */
@Keep
data class BillSummaryInfo(
    val title: String,
    val description: String
)
