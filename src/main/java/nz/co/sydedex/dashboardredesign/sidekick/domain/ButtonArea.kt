/*
 * Carries an ordered list of ButtonType entries, which may be empty.
 */
package nz.co.sydedex.dashboardredesign.sidekick.domain

import androidx.annotation.Keep

@Keep
data class ButtonArea(
    val buttons: List<ButtonType>,
)
