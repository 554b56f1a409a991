/*
 * Plain data for an eligibility notice: an image URL, a title, a description and a list of styled
 * substrings.
 */
package nz.co.sydedex.tortanoGTI.domain.model

import androidx.annotation.Keep
import nz.co.brarora.appcommons.ui.StyledString

@Keep
data class EligibilityNotice(
    val imageUrl: String,
    val title: String,
    val description: String,
    val descriptionSubstrings: ArrayList<StyledString>
)
