/*
 * Describes one button by display type, type string and a nullable label.
 */
package nz.co.sydedex.dashboardredesign.sidekick.domain

import androidx.annotation.Keep

@Keep
data class ButtonType(
    val displayType: String,
    val buttonType: String,
    val buttonLabel: String?,
)
