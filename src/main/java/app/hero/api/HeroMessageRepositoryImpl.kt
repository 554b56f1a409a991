package app.hero.api

import app.ui.util.ModelResult
import io.reactivex.Observable as l_2
import nz.co.brarora.appcommons.extensions.toResult
import nz.co.sydedex.dashboardredesign.hero.domain.DRDHeroMessageModel

class HeroMessageRepositoryImpl(
    private val propertyDashboardApi: PropertyDashboardApi
) : HeroMessageRepository {
    override fun getHeroMessage(): l_2<ModelResult<DRDHeroMessageModel>> {
        // No caching here, so every call starts a fresh fetchHeroMessage request.
        return propertyDashboardApi.fetchHeroMessage().toResult()
    }
}
