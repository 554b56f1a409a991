/*
 * Injection contract that supplies dependencies to a DRDInviteFriendWidgetView.
 */
package invite3

import nz.co.selvovik.invite.widget.dashboardredesign.ui.DRDInviteFriendWidgetView

interface InviteFriendWidgetInjector {
    fun inject(widgetView: DRDInviteFriendWidgetView)
}
