/*
 * Fetches the profile from the API, maps the response to the domain UserProfile, and only then
 * wraps it as a ModelResult stream.
 */
package app.userprofile

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.brarora.appcommons.extensions.toResult
import nz.co.sydedex.feature.account.profile.api.UserProfileApi
import nz.co.sydedex.feature.account.profile.domain.model.UserProfile

class UserProfileRepositoryImpl(private val userProfileApi: UserProfileApi) : UserProfileRepository {

    override fun getUserProfile(): Observable<ModelResult<UserProfile>> =
        userProfileApi.getUserProfile()
            .map { it.toDomainModel() }
            .toResult()

    private fun UserProfileApi.UserProfileResponse.toDomainModel() = UserProfile(
        initials = initials,
        sections = sections.map { section ->
            UserProfile.Section(
                title = section.title,
                entries = section.entries.map { UserProfile.Entry(it.type.toDomainModel(), it.title, it.value) }
            )
        }
    )
}
