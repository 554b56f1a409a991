/*
 * Pairs a Title with two flags: hasPowerShort defaults to true and isLPGSelected to false.
 */
package nz.co.sydedex.homemovev2.domain.model

import androidx.annotation.Keep

@Keep
data class AlraVoContact(
    val titlesRD: Title,
    val hasPowerShort:Boolean=true,
    val isLPGSelected:Boolean=false
)
