/*
 * Abstraction over fetching the friend list remotely, delivered as a Single.
 */
package invite

import io.reactivex.Single
import nz.co.selvovik.invite.domain.model.InviteFriendsModel

interface InviteRemoteDataSource {

    fun fetchFriends(): Single<InviteFriendsModel>
}
