/*
 * Injection contract that supplies dependencies to a DRDPropertyListWidgetView.
 */
package propertylist2

import nz.co.sydedex.dashboardredesign.list.ui.DRDPropertyListWidgetView

interface PropertyListWidgetInjector {
    fun inject(widgetView: DRDPropertyListWidgetView)
}
