/*
 * Nullable customer name parts and an optional list of NavTabs.
 */
package nz.co.sydedex.dashboardredesign.domain

import androidx.annotation.Keep

@Keep
data class DrdNavigation(
    val customerFirstName: String?,
    val customerLastName: String?,
    val navigation: List<NavTabs>?
)
