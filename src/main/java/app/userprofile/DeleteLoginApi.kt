package app.userprofile

import io.reactivex.Completable
import retrofit2.http.DELETE

/**
 * Deletes the signed-in user's login. The app signs out afterwards.
 */
interface DeleteLoginApi {
    @DELETE("profile/login")
    fun deleteLogin(): Completable
}
