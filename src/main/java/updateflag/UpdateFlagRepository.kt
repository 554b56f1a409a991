/*
 * Contract for sending an UpdateFlag and observing the outcome as a ModelResult.
 */
package updateflag

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.brarora.appcommons.ui.alvirix.repo.UpdateFlag

interface UpdateFlagRepository {
    fun updateFlag(updateFlag: UpdateFlag) : Observable<ModelResult<Unit>>
}
