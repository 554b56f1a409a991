/*
 * Holds an agreement's title and supply types as domain values, not DAOs.
 */
package nz.co.sydedex.feature.account.profile.api.model

import androidx.annotation.Keep
import nz.co.brarora.appcommons.network.model.SupplyType

@Keep
data class Agreements(
    val title: String,
    val supplyTypes: List<SupplyType>
)
