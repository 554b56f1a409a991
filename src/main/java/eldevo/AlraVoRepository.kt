/*
 * Declares the remote side of this feature, one call per AlraVoApi endpoint, with each reply
 * wrapped in an Observable of ModelResult. updatePromotion and scrape yield ModelResult<Unit>,
 * because their endpoints return no model.
 */
package eldevo

import io.reactivex.Observable
import nz.co.sydedex.alravo.domain.model.AlraVo
import nz.co.sydedex.alravo.domain.model.AlraVoState
import nz.co.sydedex.alravo.domain.model.AlraVoUpdate
import nz.co.sydedex.alravo.domain.model.AlraVoWidget
import nz.co.sydedex.alravo.domain.model.ScrapeAlraVo
import app.ui.util.ModelResult

interface AlraVoRepository: AlraVoInfoSource {

    fun fetchWidget(): Observable<ModelResult<AlraVoWidget>>

    fun updatePromotion(alraVoUpdate: AlraVoUpdate): Observable<ModelResult<Unit>>

    fun scrape(scrapeAlraVo: ScrapeAlraVo): Observable<ModelResult<Unit>>

    fun requestMove(alraVo: AlraVo): Observable<ModelResult<AlraVoState>>
}
