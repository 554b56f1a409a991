/*
 * Exposes the friend list wrapped in ModelResult as an Observable stream.
 */
package invite

import io.reactivex.Observable
import nz.co.selvovik.invite.domain.model.InviteFriendsModel
import app.ui.util.ModelResult

interface InviteFriendsRepository {

    fun fetchFriendsResult(): Observable<ModelResult<InviteFriendsModel>>

}
