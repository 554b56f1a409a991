/*
 * Fetches the user profile as initials plus titled sections of typed entries, and maps each wire
 * entry type to its domain counterpart. Entries nest inside sections, and sections inside the
 * response, and Gson reads each entry type through its SerializedName key.
 */
package nz.co.sydedex.feature.account.profile.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import io.reactivex.Single
import nz.co.sydedex.feature.account.profile.domain.model.UserProfile
import retrofit2.http.GET

interface UserProfileApi {

  @GET("profile/user")
  fun getUserProfile(): Single<UserProfileResponse>

  @Keep
  data class UserProfileResponse(
    val initials: String,
    val sections: List<Section>
  )

  @Keep
  data class Section(
    val title: String,
    val entries: List<Entry>
  )

  @Keep
  data class Entry(
    val type: EntryTypeDAO,
    val title: String,
    val value: String
  )

  @Keep
  enum class EntryTypeDAO(val stringValue: String) {
    @SerializedName("name")
    NAME("name"),
    @SerializedName("mobilePhone")
    MOBILE_PHONE("mobilePhone"),
    @SerializedName("phone")
    HOME_PHONE("phone"),
    @SerializedName("work")
    WORK_PHONE("work"),
    @SerializedName("username")
    USERNAME("username"),
    @SerializedName("password")
    PASSWORD("password"),
    @SerializedName("deleteLogin")
    DELETE_LOGIN("deleteLogin"),
    @SerializedName("generic")
    GENERIC("generic");

    // The when expression must cover every constant, so a new constant fails to compile until it
    // gets a domain branch here.
    fun toDomainModel(): UserProfile.EntryType = when (this) {
      NAME -> UserProfile.EntryType.NAME
      MOBILE_PHONE -> UserProfile.EntryType.MOBILE_PHONE
      HOME_PHONE -> UserProfile.EntryType.HOME_PHONE
      WORK_PHONE -> UserProfile.EntryType.WORK_PHONE
      USERNAME -> UserProfile.EntryType.USERNAME
      PASSWORD -> UserProfile.EntryType.PASSWORD
      DELETE_LOGIN -> UserProfile.EntryType.DELETE_LOGIN
      GENERIC -> UserProfile.EntryType.GENERIC
    }
  }
}
