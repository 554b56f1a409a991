/*
 * View contract for the maintenance screen: the presenter reads the status and preloaded info from
 * it and pushes display states back.
 */
package app.maintenance

import app.presenter.PresenterView
import appupdate.UpdateReason
import nz.co.sydedex.maintenance.domain.model.MaintenanceViewInfo

interface MaintenanceView : PresenterView {

    fun showInfo(data: MaintenanceViewInfo)

    fun getViewInfo(): MaintenanceViewInfo?

    fun getMaintenanceStatus(): UpdateReason?

    fun showUnsupportedOsView()
}
