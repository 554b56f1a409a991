/*
 * Declares a source of hero message results as an Observable stream.
 */
package app.hero.api

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.sydedex.dashboardredesign.hero.domain.DRDHeroMessageModel

interface HeroMessageRepository {
    fun getHeroMessage(): Observable<ModelResult<DRDHeroMessageModel>>
}
