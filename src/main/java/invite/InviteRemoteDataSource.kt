package invite

import io.reactivex.Single as r_2
import nz.co.selvovik.invite.domain.model.InviteFriendsModel

/**
 * Keeps the repository separate from the API, so the friend source can be swapped.
 */
interface InviteRemoteDataSource {

    fun fetchFriends(): r_2<InviteFriendsModel>
}
