/*
 * Declares the remote save of one edited profile entry as a ModelResult stream.
 */
package app.userprofile

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.sydedex.feature.account.profile.domain.model.UserProfile

interface EditProfileRemoteDataSource {
    fun saveEntry(entry: UserProfile.EditEntry): Observable<ModelResult<Unit>>
}
