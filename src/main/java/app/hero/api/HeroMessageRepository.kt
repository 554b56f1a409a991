package app.hero.api

import app.ui.util.ModelResult
import io.reactivex.Observable as l_2
import nz.co.sydedex.dashboardredesign.hero.domain.DRDHeroMessageModel

interface HeroMessageRepository {
    /**
     * Callers get the model wrapped in ModelResult rather than the raw response type.
     */
    fun getHeroMessage(): l_2<ModelResult<DRDHeroMessageModel>>
}
