/*
 * Takes the single friend fetch from the remote source and converts it with the toResult extension
 * into an Observable of ModelResult for callers.
 */
package invite

import io.reactivex.Observable
import nz.co.selvovik.invite.domain.model.InviteFriendsModel
import nz.co.brarora.appcommons.extensions.toResult
import app.ui.util.ModelResult

class InviteFriendsRepositoryImpl(private val inviteRemoteDataSource: InviteRemoteDataSource) : InviteFriendsRepository {

    override fun fetchFriendsResult(): Observable<ModelResult<InviteFriendsModel>> {
        return inviteRemoteDataSource.fetchFriends().toResult()
    }

}
