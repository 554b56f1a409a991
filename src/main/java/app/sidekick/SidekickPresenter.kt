/*
 * Loads sidekick data from the dashboard repository and drives the attached view through loading,
 * cache-status, content and error states. Work runs on the computation scheduler and results are
 * delivered on the rendering scheduler. Each subscription is handed to addDisposable from the base
 * presenter.
 */
package app.sidekick

import errors.ApiError
import app.dashboard7.DashboardRepository
import io.reactivex.Scheduler
import timber.log.Timber

class SidekickPresenter constructor(private val repository: DashboardRepository,
                                    private val computationScheduler: Scheduler,
                                    private val renderingScheduler: Scheduler) : SidekickPresenterBase() {

    override fun getSideKick(forceUpdate : Boolean) {
        // Without an attached view nothing is requested.
        val sidekickView = view ?: return

        // Set once any emission comes from cache; the error handler reads it to choose between an
        // error message and disposeAll.
        var showingCacheData = false

        sidekickView.showLoading(true)

        addDisposable(
                repository.getSidekick(forceUpdate)
                        .observeOn(renderingScheduler)
                        .subscribeOn(computationScheduler)
                        .subscribe({
                            sidekickView.showLoading(false)
                            if (it.isFromCache) {
                                showingCacheData = true
                                // A false or null cacheValid shows the last-updated time, with a
                                // missing timestamp passed as 0.
                                if(it.cacheValid != true)
                                    sidekickView.showLastUpdated(it.lastUpdated ?: 0)
                                else
                                    sidekickView.showEmpty()
                            } else {
                                sidekickView.showEmpty()
                            }
                            sidekickView.showSidekick(it.model, isFromCache = showingCacheData)
                        }) {
                            sidekickView.showLoading(false)
                            Timber.d(it)
                            // An error before any cached emission shows the empty-state message.
                            if(!showingCacheData) {
                                sidekickView.showError(ApiError.EmptyStateMessage)
                            } else {
                                sidekickView.disposeAll()
                            }
                        }
        )

    }

    override fun reloadSidekick() {
        getSideKick(forceUpdate = false)
    }

    override fun refreshSidekick() {
        getSideKick()
    }

    override fun onViewDetached() {
        // No-op
    }

}
