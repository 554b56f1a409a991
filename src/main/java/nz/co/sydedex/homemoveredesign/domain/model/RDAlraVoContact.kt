/*
 * Combines an RDTitle with two flags; hasPowerShort defaults to true and isLPGSelected to false.
 */
package nz.co.sydedex.homemoveredesign.domain.model

import androidx.annotation.Keep

@Keep
data class RDAlraVoContact(
    val titlesRD: RDTitle,
    val hasPowerShort: Boolean = true,
    val isLPGSelected: Boolean = false
)
