/*
 * Holds a bottle count, a supply agreement id and optional boolean answers keyed by string.
 */
package nz.co.sydedex.lpg.domain.model

import androidx.annotation.Keep

@Keep
data class PlaceLpgOrderRequestDAO(
    val numberOfBottles: Int,
    val supplyAgreementId: String,
    val questions: Map<String, Boolean>?
)
