package app.hero.api

import nb.r_2
import nz.co.sydedex.dashboardredesign.hero.domain.DRDHeroMessageModel
import qu.f_2

interface PropertyDashboardApi {
    /**
     * The annotation carries the endpoint path for the hero message widget.
     */
    @f_2("drd/widget/heroMessage")
    fun fetchHeroMessage(): r_2<DRDHeroMessageModel>
}
