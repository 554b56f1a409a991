/*
 * One notification icon: its type string and whether it has notifications.
 */
package nz.co.sydedex.dashboardredesign.hero.domain

import androidx.annotation.Keep

@Keep
data class DRDNotificationIconModel(
    val type: String,
    val hasNotifications: Boolean,
)
