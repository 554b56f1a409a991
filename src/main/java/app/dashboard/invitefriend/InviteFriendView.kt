/*
 * Lists the callbacks the invite-friend presenter uses to render content, cache age, the empty
 * state and disposal.
 */
package app.dashboard.invitefriend

import app.presenter.PresenterView
import nz.co.selvovik.invite.widget.dashboardredesign.model.DRDInviteFriendWidgetModel

interface InviteFriendView : PresenterView {

    fun showInvite(result: DRDInviteFriendWidgetModel, fromCache: Boolean)

    fun showLastUpdated(lastUpdated: Long)

    fun showEmpty()

    fun disposeAll()
}
