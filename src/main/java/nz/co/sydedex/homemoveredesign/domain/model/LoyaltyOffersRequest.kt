/*
 * Carries an ICPIdentifier; type defaults to "ELECTRICITY" when callers omit it.
 */
package nz.co.sydedex.homemoveredesign.domain.model

import androidx.annotation.Keep

@Keep
data class LoyaltyOffersRequest(
    val ICPIdentifier: String,
    val type : String = "ELECTRICITY"
)
