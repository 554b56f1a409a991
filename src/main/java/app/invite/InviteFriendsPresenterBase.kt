/*
 * Defines the operations the invite-friends screen can ask of its presenter, on top of the base
 * presenter bound to InviteFriendsView.
 */
package app.invite

import analytics.AnalyticsEventParameter as CallToActionEventParamValue
import app.presenter.BasePresenter

abstract class InviteFriendsPresenterBase : BasePresenter<InviteFriendsView>() {
    abstract fun loadInvite()
    abstract fun trackCallToAction(analyticsEventParameterValue: CallToActionEventParamValue)
    abstract fun trackInviteFriendsOpened()
    abstract fun openUrl(url: String)
}
