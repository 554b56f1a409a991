/*
 * Extends the presenter view with rendering a loaded invite model.
 */
package app.invite

import app.presenter.PresenterView
import nz.co.selvovik.invite.domain.model.InviteFriendsModel

interface InviteFriendsView : PresenterView {
    fun showInviteFriends(invite: InviteFriendsModel)
}
