/*
 * Pairs a widget type key with a DashboardRDWidgetView subclass.
 */
package app.dashboard6

import nz.co.brarora.appcommons.ui.dashboardredesign.DashboardRDWidgetView

class DashboardWidgetEntry(val type: String, val clazz: Class<out DashboardRDWidgetView>)
