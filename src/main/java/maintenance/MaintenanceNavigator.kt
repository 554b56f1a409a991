/*
 * Declares three actions: show a mandatory update, show an outage, dismiss maintenance.
 */
package maintenance

import nz.co.sydedex.maintenance.domain.model.MaintenanceViewInfo

interface MaintenanceNavigator {
    fun showMandatoryUpdate(maintenanceViewInfo: MaintenanceViewInfo)
    fun dismissMaintenance()
    fun showOutage(maintenanceViewInfo: MaintenanceViewInfo)
}
