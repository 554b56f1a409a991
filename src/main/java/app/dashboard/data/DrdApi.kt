/*
 * Retrofit declaration of three dashboard GET endpoints; each call returns a Single that emits one
 * parsed body or fails.
 */
package app.dashboard.data

import io.reactivex.Single
import nz.co.brarora.appcommons.ui.alvirix.AlviRix
import nz.co.sydedex.dashboardredesign.domain.DrdNavigation
import nz.co.sydedex.dashboardredesign.domain.EIQ2Model
import retrofit2.http.GET
import retrofit2.http.Query

interface DrdApi {
    @GET("drd/navigation")
    fun fetchNavigation(): Single<DrdNavigation>

    @GET("drd/initialize")
    fun fetchInitialize(): Single<EIQ2Model>

    /**
     * target is sent as a query parameter, for example target=onboarding from DrdRemoteSource.
     */
    @GET("drd/alviRix")
    fun fetchAlviRix(@Query("target") target: String): Single<AlviRix>
}
