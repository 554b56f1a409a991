/*
 * Passes each profile entry save straight to the remote data source, with no caching or mapping of
 * its own.
 */
package app.userprofile

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.sydedex.feature.account.profile.domain.model.UserProfile

class ProfileRepositoryImpl(private val remoteDataSource: EditProfileRemoteDataSource) : EditProfileRepository {

    override fun saveEntry(entry: UserProfile.EditEntry): Observable<ModelResult<Unit>> =
        remoteDataSource.saveEntry(entry)
}
