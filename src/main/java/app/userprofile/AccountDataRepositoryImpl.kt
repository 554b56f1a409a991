package app.userprofile

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.sydedex.feature.account.profile.domain.model.UserProfile

/**
 * Each read fetches the profile afresh, so edits made meanwhile show on the next load.
 */
class AccountDataRepositoryImpl(private val remoteDataSource: UserProfileRepository) : AccountDataRepository {

    override val userProfile: Observable<ModelResult<UserProfile>>
        get() = remoteDataSource.getUserProfile()
}
