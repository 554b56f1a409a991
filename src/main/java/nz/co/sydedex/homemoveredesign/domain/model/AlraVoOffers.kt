/*
 * Pairs a list of offers with a boolean flag named isTortano.
 */
package nz.co.sydedex.homemoveredesign.domain.model

import androidx.annotation.Keep

@Keep
data class AlraVoOffers(
    val alraVoOffers: List<Offers>,
    val isTortano: Boolean
)
