/*
 * Sends the flag through UpdateFlagApi and turns the Single response into an Observable of
 * ModelResult with toOptionalResult. It sets no scheduler itself, so callers choose the threads.
 */
package updateflag

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.brarora.appcommons.extensions.toOptionalResult
import nz.co.brarora.appcommons.ui.alvirix.repo.UpdateFlag

class UpdateFlagRepositoryImpl(private val updateFlagApi: UpdateFlagApi): UpdateFlagRepository {

    override fun updateFlag(updateFlag: UpdateFlag): Observable<ModelResult<Unit>> {
        return updateFlagApi
            .updateFlag(updateFlag = updateFlag)
            .toOptionalResult()
    }
}
