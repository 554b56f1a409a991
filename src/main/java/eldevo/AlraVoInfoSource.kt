package eldevo

import io.reactivex.Observable
import nz.co.sydedex.alravo.domain.model.AlraVoInfo
import app.ui.util.ModelResult

/**
 * Extended by AlraVoCache, AlraVoRepository and AlraVoStore, so each exposes fetchInfo.
 */
interface AlraVoInfoSource {

    fun fetchInfo(): Observable<ModelResult<AlraVoInfo>>
}
