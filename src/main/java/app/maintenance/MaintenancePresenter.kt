/*
 * Abstract maintenance-screen presenter, bound to MaintenanceView, that loads outage info and
 * handles action clicks.
 */
package app.maintenance

import app.presenter.BasePresenter
import nz.co.sydedex.maintenance.domain.model.MaintenanceViewInfo

abstract class MaintenancePresenter : BasePresenter<MaintenanceView>() {

    abstract fun loadOutageInfo()

    abstract fun onActionClicked(action: MaintenanceViewInfo.Action)
}
