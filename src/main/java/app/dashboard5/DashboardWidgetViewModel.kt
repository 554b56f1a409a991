/*
 * One dashboard widget: its title, its DashboardRDWidgetView class, an optional badge, and
 * forceUpdate true by default.
 */
package app.dashboard5

import nz.co.brarora.appcommons.ui.dashboardredesign.DashboardRDWidgetView

data class DashboardWidgetViewModel(
	val title: String,
	val clazz: Class<out DashboardRDWidgetView>,
	val forceUpdate: Boolean = true,
	val badge: String? = null
)
