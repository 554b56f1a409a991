/*
 * Holds one supply point's identifiers, delivery address, nickname, bottle size and bottle limits
 * as immutable values.
 */
package nz.co.sydedex.feature.account.zalmeno

import androidx.annotation.Keep

@Keep
data class SupplyPoint(
    val supplyAgreementId: String,
    val id: String,
    val formattedId: String,
    val deliveryAddress: String,
    val bottleSize: Int,
    val maxBottles: Int,
    val minBottles: Int,
    val initialBottles: Int,
    val nickname: String?,
)
