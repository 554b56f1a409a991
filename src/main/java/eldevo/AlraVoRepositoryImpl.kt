package eldevo

import io.reactivex.Observable
import nz.co.brarora.appcommons.extensions.toOptionalResult
import nz.co.brarora.appcommons.extensions.toResult
import nz.co.sydedex.alravo.domain.model.AlraVo
import nz.co.sydedex.alravo.domain.model.AlraVoInfo
import nz.co.sydedex.alravo.domain.model.AlraVoState
import nz.co.sydedex.alravo.domain.model.AlraVoUpdate
import nz.co.sydedex.alravo.domain.model.AlraVoWidget
import nz.co.sydedex.alravo.domain.model.ScrapeAlraVo
import app.ui.util.ModelResult

/**
 * Each call maps straight to one AlraVoApi endpoint; nothing is cached here.
 */
class AlraVoRepositoryImpl(private val api: AlraVoApi): AlraVoRepository {

    override fun fetchWidget(): Observable<ModelResult<AlraVoWidget>> {
        return api.fetchWidget().toResult()
    }

    override fun fetchInfo(): Observable<ModelResult<AlraVoInfo>> {
        return api.fetchInfo().toResult()
    }

    /**
     * These endpoints return a retrofit2 Response<Unit> rather than a model, so they go through toOptionalResult
     * instead of toResult.
     */
    override fun updatePromotion(alraVoUpdate: AlraVoUpdate): Observable<ModelResult<Unit>> {
        return api.updatePromotion(alraVoUpdate)
                .toOptionalResult()
    }

    override fun scrape(scrapeAlraVo: ScrapeAlraVo): Observable<ModelResult<Unit>> {
        return api.scrape(scrapeAlraVo)
                .toOptionalResult()
    }

    override fun requestMove(alraVo: AlraVo): Observable<ModelResult<AlraVoState>> {
        return api.requestMove(alraVo).toResult()
    }
}
