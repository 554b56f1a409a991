/*
 * Holds an average-days-between-deliveries description with optional styled substrings.
 */
package nz.co.sydedex.lpg.rd.domain

import androidx.annotation.Keep
import nz.co.brarora.appcommons.ui.StyledString

@Keep
data class AverageDaysBetweenDeliveriesInfo(
    val description: String,
    val descriptionSubString: List<StyledString>?
)
