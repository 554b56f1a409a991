package invite2

import apicache.ApiDataResult
import io.reactivex.Observable
import nz.co.selvovik.invite.widget.dashboardredesign.model.DRDInviteFriendWidgetModel

/**
 * Supplies the invite-a-friend widget model. InviteFriendWidgetRepository implements it with a
 * fixed cache key.
 */
interface InviteFriendWidgetSource {
    /**
     * Load Invite Friend Widget model from the cache or API.
     * @param forceUpdate Fetch fresh data from the API. Otherwise, the cache will be used.
     */
    fun loadFriendWidget(forceUpdate: Boolean): Observable<ApiDataResult<DRDInviteFriendWidgetModel>>
}
