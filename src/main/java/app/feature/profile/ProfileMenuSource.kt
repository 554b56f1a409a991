/*
 * Provides the profile menu as an Observable of ModelResult-wrapped ProfileMenuResponse values.
 */
package app.feature.profile

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.sydedex.feature.account.profile.api.model.ProfileMenuResponse

interface ProfileMenuSource {
    fun getProfileMenu(): Observable<ModelResult<ProfileMenuResponse>>
}
