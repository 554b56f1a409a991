/*
 * Retrofit endpoint declaring a GET to friendGetFriend, emitting the parsed InviteFriendsModel
 * once.
 */
package invite

import io.reactivex.Single
import nz.co.selvovik.invite.domain.model.InviteFriendsModel
import retrofit2.http.GET

interface InviteFriendsApi {

    @GET("friendGetFriend")
    fun fetchFriends(): Single<InviteFriendsModel>
}
