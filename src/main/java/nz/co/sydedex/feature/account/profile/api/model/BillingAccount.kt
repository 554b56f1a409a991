package nz.co.sydedex.feature.account.profile.api.model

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
)
