/*
 * Holds an ICP identifier and an optional site id; type defaults to "ELECTRICITY".
 */
package nz.co.sydedex.homemovev2.domain.model

import androidx.annotation.Keep

@Keep
data class LoyaltyOffersRequest(
    val ICPIdentifier: String,
    val siteId: String?,
    val type: String = "ELECTRICITY"
)
