package nz.co.sydedex.feature.bills.summary.npa.domain.model

import androidx.annotation.Keep
import nz.co.sydedex.feature.bills.domain.model.CalreTra

/**
 * This data class represents the main model to show the details for the current bill.
 */
@Keep
data class CurrentBill(
    val widget: BillSummaryWidget,
    val customerName: String,
    val customerNumber: String,
    val sites: List<String>,
    val calreTraPrompt: CalreTra,
    val billSummaryInfo: BillSummaryInfo,
    val showRefundButton: Boolean
) {
    /**
     * Get the list of sites, each prefixed with "- "
     */
    val formattedSites: List<String>
        get() {
            // Keeps the order and count of sites, so an empty list stays empty.
            return sites.map {
                "- $it"
            }
        }

    /**
     * Returns "multiSite" when there is more than one site, otherwise "singleSite"
     */
    val siteCombination: String
        get() {
            // An empty sites list also yields "singleSite", since only a count above one counts as
            // multi-site.
            return if (sites.size > 1) "multiSite" else "singleSite"
        }
}
