package eldevo

import io.reactivex.Observable as l_2
import nz.co.sydedex.alravo.domain.model.AlraVo
import nz.co.sydedex.alravo.domain.model.AlraVoState
import nz.co.sydedex.alravo.domain.model.AlraVoUpdate
import nz.co.sydedex.alravo.domain.model.AlraVoWidget
import nz.co.sydedex.alravo.domain.model.ScrapeAlraVo
import app.ui.util.ModelResult

/**
 * Adds the widget, promotion update, scrape and move calls to fetchInfo; updatePromotion and
 * scrape yield only ModelResult<Unit>.
 */
interface AlraVoRepository: AlraVoInfoSource {

    fun fetchWidget(): l_2<ModelResult<AlraVoWidget>>

    fun updatePromotion(alraVoUpdate: AlraVoUpdate): l_2<ModelResult<Unit>>

    fun scrape(scapeAlraVo: ScrapeAlraVo): l_2<ModelResult<Unit>>

    fun requestMove(alraVo: AlraVo): l_2<ModelResult<AlraVoState>>
}
