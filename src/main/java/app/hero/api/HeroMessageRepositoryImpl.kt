/*
 * Implements HeroMessageRepository by fetching the hero message from PropertyDashboardApi.
 */
package app.hero.api

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.brarora.appcommons.extensions.toResult
import nz.co.sydedex.dashboardredesign.hero.domain.DRDHeroMessageModel

class HeroMessageRepositoryImpl(
    private val propertyDashboardApi: PropertyDashboardApi
) : HeroMessageRepository {
    override fun getHeroMessage(): Observable<ModelResult<DRDHeroMessageModel>> {
        // toResult turns the one-shot Single into an Observable of ModelResult.
        return propertyDashboardApi.fetchHeroMessage().toResult()
    }
}
