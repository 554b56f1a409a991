/*
 * Pairs a list of Offers with an isTortano flag.
 */
package nz.co.sydedex.homemovev2.domain.model

import androidx.annotation.Keep

@Keep
data class AlraVoOffers(
    val alraVoOffers: List<Offers>,
    val isTortano: Boolean
)
