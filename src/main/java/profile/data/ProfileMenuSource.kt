/*
 * Contract for a profile menu source: one synchronous lookup that may return null, and one
 * observable fetch.
 */
package profile.data

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.sydedex.feature.account.profile.api.model.ProfileMenuResponse

interface ProfileMenuSource {

    fun getProfileMenu() : ProfileMenuResponse?
    fun fetchProfileMenu(): Observable<ModelResult<ProfileMenuResponse>>
}
