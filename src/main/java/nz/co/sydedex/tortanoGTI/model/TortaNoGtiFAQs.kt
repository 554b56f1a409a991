/*
 * Pairs an FAQ description string with a list of StyledString substrings.
 */
package nz.co.sydedex.tortanoGTI.model

import androidx.annotation.Keep

import nz.co.brarora.appcommons.ui.StyledString

@Keep
data class TortaNoGtiFAQs(
    val description: String,
    val descriptionSubstrings: List<StyledString>
)
