/*
 * Loads the invite-friend widget from a repository and drives InviteFriendView through loading,
 * cache-age, empty, error and content states. It also forwards link and invite taps to the
 * navigator. Each fetch subscribes on the computation scheduler, delivers results on the rendering
 * scheduler and hands the subscription to addDisposable.
 */
package app.dashboard.invitefriend

import errors.ApiError
import invite2.InviteFriendWidgetSource
import navigation.Navigator
import io.reactivex.Scheduler

class InviteFriendPresenter(
    private val repository: InviteFriendWidgetSource,
    private val navigator: Navigator,
    private val computationScheduler: Scheduler,
    private val renderingScheduler: Scheduler
) : BaseInviteFriendPresenter() {

    /**
     * Read only by onViewAttached, so it must be set before the view attaches. onStart and
     * onRefresh always fetch with false.
     */
    private var forceUpdate = false

    /**
     * Does nothing when no view is attached. The flag below belongs to one fetch and is shared by
     * both callbacks. After a cached emission, a later error is not shown. The flag is never
     * reset, so a network emission after a cached one still reaches showInvite with fromCache
     * true.
     */
    private fun fetchInvite(forceUpdate: Boolean) {
        getView()?.let { view ->
            var isCachedResponseAvailable = false
            view.showLoading(true)
            repository.loadFriendWidget(forceUpdate)
                .observeOn(renderingScheduler)
                .subscribeOn(computationScheduler)
                .subscribe(
                    {
                        view.showLoading(false)
                        when {
                            it.isFromCache -> {
                                isCachedResponseAvailable = true
                                // A cacheValid of false or null shows the cache age, and a missing
                                // lastUpdated is passed as 0. A valid cache hides that notice
                                // through showEmpty, as a non-cached response does.
                                if (it.cacheValid != true) {
                                    view.showLastUpdated(it.lastUpdated ?: 0L)
                                } else {
                                    view.showEmpty()
                                }
                            }
                            else -> view.showEmpty()
                        }
                        view.showInvite(it.model, isCachedResponseAvailable)
                    },
                    {
                        view.showLoading(false)
                        timber.log.Timber.d(it)
                        // show the error only when no cached response was delivered
                        if (!isCachedResponseAvailable) {
                            view.showError(ApiError.EmptyStateMessage)
                        } else {
                            view.disposeAll()
                        }
                    }
                )
                .let { addDisposable(it) }
        }
    }

    override fun onViewAttached() {
        fetchInvite(forceUpdate)
    }

    override fun onStart() {
        fetchInvite(false)
    }

    override fun onRefresh() {
        fetchInvite(false)
    }

    override fun openUrl(url: String) {
        navigator.openUrl(url)
    }

    override fun onInviteClick() {
        openInviteScreen()
    }

    override fun openInviteScreen() {
        navigator.openInviteFriend()
    }

    override fun setForceUpdate(forceUpdate: Boolean) {
        this.forceUpdate = forceUpdate
    }
}
