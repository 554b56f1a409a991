package app.userprofile

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.sydedex.feature.account.profile.domain.model.UserProfile

/**
 * The remote source of the user's profile (GET profile/user).
 */
interface UserProfileRepository {
    fun getUserProfile(): Observable<ModelResult<UserProfile>>
}
