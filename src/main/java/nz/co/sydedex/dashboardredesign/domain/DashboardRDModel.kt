/*
 * Data holder for the dashboard: two nullable visibility flags plus a list of widgets, each with
 * title, type and optional badge.
 */
package nz.co.sydedex.dashboardredesign.domain

import androidx.annotation.Keep

@Keep
data class DashboardRDModel(
    val isWeatherIconVisible: Boolean?,
    val isHeroMenuVisible: Boolean?,
    val widgets: List<Widget>
) {
    @Keep
    data class Widget(
        val title: String,
        val type: String,
        val badge: String?
    )
}
