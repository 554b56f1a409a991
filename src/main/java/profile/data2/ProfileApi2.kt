/*
 * Retrofit interface that posts profile changes in the request body: postal address, communication
 * emails and email permission updates. Each call returns a Completable, so callers learn only
 * whether it succeeded, with no response body.
 */
package profile.data2

import retrofit2.http.POST
import retrofit2.http.Body
import io.reactivex.Completable
import nz.co.sydedex.feature.account.profileenhancement.model.EditAccountEmailRequest
import nz.co.sydedex.feature.account.profileenhancement.model.EditProfileRequest
import nz.co.sydedex.feature.account.profileenhancement.model.UpdateUserPreferencesRequest

interface ProfileApi2 {

    @POST("profile/updatePostalAddress")
    fun updatePostalAddress(@Body editProfileRequest: EditProfileRequest): Completable

    @POST("profile/userPreferences/updateCommunicationEmails")
    fun updateCommunicationEmails(@Body editAccountEmailRequest: EditAccountEmailRequest): Completable

    @POST("profile/userPreferences/updateEmailPermissions")
    fun updateEmailPermissions(@Body updateUserPreferences: UpdateUserPreferencesRequest): Completable

    /**
     * Each constant carries a string id for one kind of preference update.
     */
    enum class PreferenceType(val id: String) {
        UPDATE_MARKET_PROMOTIONS("update_market_promotion"),
        UPDATE_EBILLS_PERMISSIONS("update_ebills_permissions");
    }
}
