/*
 * Holds a title and an optional, nullable list of styled substrings.
 */
package nz.co.sydedex.tortanoGTI.domain.model

import androidx.annotation.Keep
import nz.co.brarora.appcommons.ui.StyledString

@Keep
data class ExpiringHoursMessage(
        val title: String,
        val titleSubstrings: List<StyledString>?
)
