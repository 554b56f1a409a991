/*
 * Fetches the system status once per call and tells the maintenance navigator which screen to
 * show. A mandatory update takes priority over an outage, and when neither is present any
 * maintenance screen is dismissed. Errors are only logged.
 */
package app.sessionstatus

import android.annotation.SuppressLint
import io.reactivex.android.schedulers.AndroidSchedulers
import maintenance.MaintenanceNavigator
import nz.co.sydedex.maintenance.domain.model.mandatoryUpdateToViewInfo
import nz.co.sydedex.maintenance.domain.model.outageToViewInfo
import systemstatus.SystemStatusRepository
import timber.log.Timber

class SystemStatusPresenter @javax.inject.Inject constructor(
    private val maintenanceNavigator: MaintenanceNavigator,
    private val systemStatusRepository: SystemStatusRepository
) {
    @SuppressLint("CheckResult")
    fun observeSystemStatus() {
        systemStatusRepository.fetchSystemStatus()
            .doOnSuccess { systemStatusModel ->
                val mandatoryUpdate = systemStatusModel.mandatoryUpdate
                val outage = systemStatusModel.outage

                // Branch order sets the priority: when a status has both a mandatory update and an
                // outage, only the update screen is shown.
                when {
                    mandatoryUpdate != null -> maintenanceNavigator.showMandatoryUpdate(mandatoryUpdate.mandatoryUpdateToViewInfo())
                    outage != null -> maintenanceNavigator.showOutage(outage.outageToViewInfo())
                    else -> maintenanceNavigator.dismissMaintenance()
                }
            }
            .doOnError { Timber.d(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ }, { Timber.d(it) })
    }
}
