package app.userprofile

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.sydedex.feature.account.profile.domain.model.UserProfile

/**
 * The user's profile as the my-details screen reads it.
 */
interface AccountDataRepository {
    val userProfile: Observable<ModelResult<UserProfile>>
}
