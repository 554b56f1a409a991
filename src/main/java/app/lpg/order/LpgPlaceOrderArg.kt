package app.lpg.order

import java.io.Serializable

/**
 * An argument to launch an LPG Place Order flow.
 *
 * @property selectedSiteAddress Selected site address.
 * @property idWithoutLpgPrefix ID without the LPG prefix.
 * @property nickname Nickname of the site.
 * @property bottleSize Bottle size.
 * @property maxBottles Maximum number of bottles.
 * @property supplyAgreementId Supply agreement ID
 */
data class LpgPlaceOrderArg(
    val selectedSiteAddress: String?,
    val idWithoutLpgPrefix: String,
    val nickname: String?,
    val bottleSize: Int?,
    val maxBottles: Int,
    val supplyAgreementId: String
) : Serializable
