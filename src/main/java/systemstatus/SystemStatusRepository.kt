package systemstatus

import io.reactivex.Single
import nz.co.sydedex.maintenance.domain.model.SystemStatusModel
import retrofit2.http.GET

/** The backend's status: a mandatory update, an outage, or neither. Served without sign-in. */
interface SystemStatusRepository {
    @GET("systemStatus")
    fun fetchSystemStatus(): Single<SystemStatusModel>
}
