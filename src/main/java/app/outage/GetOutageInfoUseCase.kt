/*
 * Gives the maintenance screen one call that fetches the system status, wrapped as a ModelResult.
 */
package app.outage

import app.ui.util.ModelResult
import io.reactivex.Single
import javax.inject.Inject
import nz.co.brarora.appcommons.extensions.toResultSingle
import nz.co.sydedex.maintenance.domain.model.SystemStatusModel
import systemstatus.SystemStatusRepository

/** Fetches the system status, whose outage the maintenance screen shows. */
class GetOutageInfoUseCase @Inject constructor(private val systemStatusRepository: SystemStatusRepository) {
    /**
     * Each execute call asks the repository again. toResultSingle then turns the plain Single into
     * a ModelResult Single.
     */
    fun execute(): Single<ModelResult<SystemStatusModel>> = systemStatusRepository.fetchSystemStatus().toResultSingle()
}
