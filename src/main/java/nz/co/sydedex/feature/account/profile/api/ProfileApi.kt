/*
 * Declares Retrofit calls to read the profile menu and to post a profile update, which signals
 * only completion or error.
 */
package nz.co.sydedex.feature.account.profile.api

import androidx.annotation.Keep
import io.reactivex.Completable
import io.reactivex.Single
import nz.co.sydedex.feature.account.profile.api.model.ProfileMenuResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface ProfileApi {
  @GET("drd/profileMenu")
  fun getProfileMenu(): Single<ProfileMenuResponse>

  @POST("profile")
  fun updateProfile(
    @Body editProfileRequest: EditProfileRequest
  ): Completable

  @Keep
  data class EditProfileRequest(
    val selectedSiteId: String,
    val selectedBillingAccountId: String = ""
  )
}
