/*
 * Carries a billing account as received and maps it to the domain BillingAccount by copying plain
 * fields and converting the nested supply types and agreements.
 */
package nz.co.sydedex.feature.bills.domain.api.model

import androidx.annotation.Keep
import nz.co.sydedex.feature.bills.domain.model.BillingAccount

@Keep
data class BillingAccountDAO(
    val id: String,
    val title: String,
    val subTitle: String,
    val name: String,
    val customerNumber: String,
    val supplyTypes: List<SupplyTypeDAO>,
    val agreements: List<AgreementsDAO>,
    val isSelected: Boolean
) {
    /**
     * Each list keeps its order and size, so an empty list gives an empty list.
     */
    fun toDomainModel(): BillingAccount {
        return BillingAccount(
            id = id,
            title = title,
            subTitle = subTitle,
            name = name,
            customerNumber = customerNumber,
            supplyTypes = supplyTypes.map { it.toDomainModel() },
            agreements = agreements.map { it.toDomainModel() },
            isSelected = isSelected
        )
    }
}
