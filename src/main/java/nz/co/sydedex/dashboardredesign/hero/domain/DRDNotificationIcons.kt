/*
 * Wraps a list of notification icon models, which may be empty.
 */
package nz.co.sydedex.dashboardredesign.hero.domain

import androidx.annotation.Keep

@Keep
data class DRDNotificationIcons(
    val icons: List<DRDNotificationIconModel>,
)
