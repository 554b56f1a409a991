/*
 * Gets the profile menu from ProfileApi and turns its stream into ModelResult values with
 * toResult. The interface it implements is imported under an alias because this package declares
 * its own ProfileMenuSource.
 */
package profile.data

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.brarora.appcommons.extensions.toResult
import nz.co.sydedex.feature.account.profile.api.ProfileApi
import nz.co.sydedex.feature.account.profile.api.model.ProfileMenuResponse
import app.feature.profile.ProfileMenuSource as ProfileMenuRemoteSource

class ProfileMenuRepository(
    private val profileApi: ProfileApi
) : ProfileMenuRemoteSource {


    override fun getProfileMenu(): Observable<ModelResult<ProfileMenuResponse>> {
       return profileApi.getProfileMenu().toResult()
    }
}
