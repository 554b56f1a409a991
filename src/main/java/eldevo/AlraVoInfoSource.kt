package eldevo

import io.reactivex.Observable as l_2
import nz.co.sydedex.alravo.domain.model.AlraVoInfo
import app.ui.util.ModelResult

/**
 * Extended by AlraVoCache, AlraVoRepository and AlraVoStore, so each exposes fetchInfo.
 */
interface AlraVoInfoSource {

    fun fetchInfo(): l_2<ModelResult<AlraVoInfo>>
}
