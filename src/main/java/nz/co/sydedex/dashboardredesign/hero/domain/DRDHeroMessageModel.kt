/*
 * Pairs a hero message's full text with a list of styled substrings.
 */
package nz.co.sydedex.dashboardredesign.hero.domain

import androidx.annotation.Keep
import nz.co.brarora.appcommons.ui.StyledString

@Keep
data class DRDHeroMessageModel(
    val message: String,
    val messageSubstrings: List<StyledString>
)
