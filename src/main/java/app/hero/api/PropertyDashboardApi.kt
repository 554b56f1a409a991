package app.hero.api

import io.reactivex.Single as r_2
import nz.co.sydedex.dashboardredesign.hero.domain.DRDHeroMessageModel
import retrofit2.http.GET as f_2

interface PropertyDashboardApi {
    /**
     * The annotation carries the endpoint path for the hero message widget.
     */
    @f_2("drd/widget/heroMessage")
    fun fetchHeroMessage(): r_2<DRDHeroMessageModel>
}
