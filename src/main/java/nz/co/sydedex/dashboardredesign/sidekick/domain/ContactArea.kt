/*
 * Holds contact description text alongside its list of StyledString substrings.
 */
package nz.co.sydedex.dashboardredesign.sidekick.domain

import androidx.annotation.Keep
import nz.co.brarora.appcommons.ui.StyledString

@Keep
data class ContactArea(
    val description: String,
    val descriptionSubstrings: List<StyledString>,
)
