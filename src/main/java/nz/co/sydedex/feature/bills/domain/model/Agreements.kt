/*
 * An agreement's title and the supply types it covers.
 */
package nz.co.sydedex.feature.bills.domain.model

import androidx.annotation.Keep
import nz.co.brarora.appcommons.network.model.SupplyType

@Keep
data class Agreements(
    val title: String,
    val supplyTypes: List<SupplyType>
)
