/*
 * Data for the redesigned invite widget; a null descriptionSubstrings makes the view show the
 * description as plain text.
 */
package nz.co.selvovik.invite.widget.dashboardredesign.model

import androidx.annotation.Keep
import nz.co.brarora.appcommons.ui.StyledString

@Keep
data class DRDInviteFriendWidgetModel(
    val type: String,
    val description: String,
    val descriptionSubstrings: List<StyledString>?,
    val imageUrl: String)
