/*
 * Holds the review step's state, with terms not accepted by default.
 */
package nz.co.sydedex.homemovev2.domain.model

import androidx.annotation.Keep

@Keep
data class AlraVoV2Review(
    val termsAccepted: Boolean = false
)
