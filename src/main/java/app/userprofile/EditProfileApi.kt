package app.userprofile

import io.reactivex.Completable
import nz.co.sydedex.feature.account.profile.domain.model.UserProfile
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Saves one edited entry of the user's profile (a phone number), by its type.
 */
interface EditProfileApi {
    @POST("profile/user")
    fun saveEntry(@Body entry: UserProfile.EditEntry): Completable
}
