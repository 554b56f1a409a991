/*
 * Fulfils InviteRemoteDataSource by handing fetchFriends straight to the Retrofit interface,
 * unchanged.
 */
package invite

import io.reactivex.Single
import nz.co.selvovik.invite.domain.model.InviteFriendsModel

class InviteApiDataSource(private val inviteApi: InviteFriendsApi) : InviteRemoteDataSource {

    override fun fetchFriends(): Single<InviteFriendsModel> {
        return inviteApi.fetchFriends()
    }
}
