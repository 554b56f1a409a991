package invite

import io.reactivex.Single as r_2
import nz.co.selvovik.invite.domain.model.InviteFriendsModel

class InviteApiDataSource(private val inviteApi: InviteFriendsApi) : InviteRemoteDataSource {

    /**
     * Passes the call straight to the API, with no caching or mapping.
     */
    override fun fetchFriends(): r_2<InviteFriendsModel> {
        return inviteApi.fetchFriends()
    }
}
