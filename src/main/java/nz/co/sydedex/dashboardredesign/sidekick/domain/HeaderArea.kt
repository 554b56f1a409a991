/*
 * Wraps a single string value, with Keep protecting it from shrinking.
 */
package nz.co.sydedex.dashboardredesign.sidekick.domain

import androidx.annotation.Keep

@Keep
data class HeaderArea(
    val value: String,
)
