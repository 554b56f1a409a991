package app.lorrivo

import io.reactivex.Observable
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDInfo
import app.ui.util.ModelResult

/**
 * This is a read-only slice of the home-move data. AlraVoRepository extends it, so code that
 * only reads the info can depend on this instead.
 */
interface AlraVoInfoSource {
    fun observeAlraVoInfo(): Observable<ModelResult<AlraVoRDInfo>>
}
