/*
 * A billing account as shown to the user, with its supply types, agreements and whether it is
 * selected.
 */
package nz.co.sydedex.feature.bills.domain.model

import androidx.annotation.Keep
import nz.co.brarora.appcommons.network.model.SupplyType

@Keep
data class BillingAccount(
    val id: String,
    val title: String,
    val subTitle: String,
    val name: String,
    val customerNumber: String,
    val supplyTypes: List<SupplyType>,
    val agreements: List<Agreements>,
    val isSelected: Boolean
) {
    fun getSiteCombination(): String {
        // Counts agreements, not supply types: two agreements give "multiSite", while one or none
        // give "singleSite".
        if (agreements.size > 1){
            return "multiSite"
        } else {
            return "singleSite"
        }
    }
}
