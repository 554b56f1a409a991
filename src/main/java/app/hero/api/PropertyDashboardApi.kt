/*
 * Retrofit interface that fetches the hero message by GET, relative to the base URL.
 */
package app.hero.api

import io.reactivex.Single
import nz.co.sydedex.dashboardredesign.hero.domain.DRDHeroMessageModel
import retrofit2.http.GET

interface PropertyDashboardApi {
    @GET("drd/widget/heroMessage")
    fun fetchHeroMessage(): Single<DRDHeroMessageModel>
}
