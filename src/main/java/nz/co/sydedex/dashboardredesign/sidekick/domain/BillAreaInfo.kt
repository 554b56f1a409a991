/*
 * Holds description text together with a list of StyledString substrings.
 */
package nz.co.sydedex.dashboardredesign.sidekick.domain

import androidx.annotation.Keep
import nz.co.brarora.appcommons.ui.StyledString

@Keep
data class BillAreaInfo(
    val description: String,
    val descriptionSubstrings: List<StyledString>,
)
