/*
 * Sends one edited profile entry through the Retrofit API and turns the call's completion or error
 * into a ModelResult stream.
 */
package app.userprofile

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.brarora.appcommons.extensions.toResult
import nz.co.sydedex.feature.account.profile.domain.model.UserProfile

class EditProfileRemoteSource(private val editProfileApi: EditProfileApi) : EditProfileRemoteDataSource {

    override fun saveEntry(entry: UserProfile.EditEntry): Observable<ModelResult<Unit>> =
        editProfileApi.saveEntry(entry).toResult()
}
