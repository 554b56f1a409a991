package app.userprofile

import app.ui.util.ModelResult
import io.reactivex.Observable

interface DeleteLoginRepository {
    /**
     * Emits one result: success once the login is deleted, or the error.
     */
    fun deleteLogin(): Observable<ModelResult<Unit>>
}
