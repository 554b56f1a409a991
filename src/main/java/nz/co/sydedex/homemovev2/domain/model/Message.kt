/*
 * Pairs a description string with a list of StyledString entries.
 */
package nz.co.sydedex.homemovev2.domain.model

import androidx.annotation.Keep
import nz.co.brarora.appcommons.ui.StyledString

@Keep
data class Message(
    val description: String,
    val descriptionSubstrings: List<StyledString>
)
