/*
 * Declares the presenter contract for the invite-friend widget, bound to InviteFriendView, leaving
 * every lifecycle, refresh and navigation action abstract.
 */
package app.dashboard.invitefriend

import app.presenter.BasePresenter

abstract class BaseInviteFriendPresenter : BasePresenter<InviteFriendView>() {

    abstract fun onStart()

    abstract fun onRefresh()

    abstract fun openUrl(url: String)

    abstract fun onInviteClick()

    abstract fun openInviteScreen()

    abstract fun setForceUpdate(forceUpdate: Boolean)
}
