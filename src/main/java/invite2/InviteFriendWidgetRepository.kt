/*
 * Serves the invite-friend widget model through the cached repository base, always under one fixed
 * cache key.
 */
package invite2

import app.apicache.ApiCache
import app.core.network.ApiService
import apicache.ApiDataResult
import apicache.CachedApiRepository
import io.reactivex.Observable
import nz.co.selvovik.invite.widget.dashboardredesign.model.DRDInviteFriendWidgetModel

class InviteFriendWidgetRepository(api: ApiService, apiMultiItemCache: ApiCache) : CachedApiRepository(api, apiMultiItemCache), InviteFriendWidgetSource {
    override fun getCacheDuration(url: String): Int {
        // The same 10000 is returned for every url.
        return 10000
    }

    /**
     * forceUpdate is handed to getData unchanged, together with the model class and the fixed key.
     */
    override fun loadFriendWidget(forceUpdate: Boolean): Observable<ApiDataResult<DRDInviteFriendWidgetModel>> =
            getData(forceUpdate, DRDInviteFriendWidgetModel::class.java, GI2_WIDGET_KEY)

    companion object {
        private const val GI2_WIDGET_KEY = "drd/widget/friendGetFriend"
    }
}
