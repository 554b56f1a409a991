package nz.co.sydedex.feature.account.profile.api.model

import androidx.annotation.Keep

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
     * Scalar fields pass through unchanged, while each nested DAO list is mapped element by
     * element, so an empty list stays empty and order is kept.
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
