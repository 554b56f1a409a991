package invite

import io.reactivex.Single as r_2
import nz.co.selvovik.invite.domain.model.InviteFriendsModel
import retrofit2.http.GET as f_2

/**
 * Declares the remote call that supplies the friend list as InviteFriendsModel.
 */
interface InviteFriendsApi {

    @f_2("friendGetFriend")
    fun fetchFriends(): r_2<InviteFriendsModel>
}
