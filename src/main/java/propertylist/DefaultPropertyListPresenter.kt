/*
 * Loads the property list from the repository on the computation scheduler and shows the results
 * on the rendering scheduler. Each result hides the loading state, shows a stale-data notice or
 * the empty state, and then passes the model to the view. onStart and onResume both start a
 * refresh that is not forced.
 */
package propertylist

import app.property.PropertyListRepository
import errors.ApiError
import io.reactivex.Scheduler
import logging.Logger

class DefaultPropertyListPresenter(
    private val propertyListRepository: PropertyListRepository,
    private val computationScheduler: Scheduler,
    private val renderingScheduler: Scheduler
) : PropertyListPresenter() {

    override fun onViewAttached() = Unit

    override fun refresh(forceUpdate: Boolean) {
        // When no view is attached, the refresh does nothing.
        val view = this.view ?: return

        view.showLoading(true)

        // Set once a cached result arrives. A later error then shows a refresh failure over the
        // data already on screen instead of the full error state.
        var fromCache = false

        addDisposable(
            propertyListRepository.loadProperties(forceUpdate)
                .observeOn(renderingScheduler)
                .subscribeOn(computationScheduler)
                .subscribe({ cached ->
                    view.showLoading(false)

                    if(cached.isFromCache) {
                        fromCache = true
                        // cached data that is no longer valid shows when it was last updated
                        if (cached.cacheValid != true) {
                            // A null cacheValid also reaches this branch. A missing lastUpdated is
                            // passed as 0.
                            view.showStaleDataNotice(cached.lastUpdated ?: 0)
                        } else {
                            view.showEmptyState()
                        }
                    } else {
                        view.showEmptyState()
                    }

                    view.showProperties(cached.model, cached.isFromCache)
                }, {
                    view.showLoading(false)
                    Logger.d(it)
                    if (!fromCache) {
                        view.showError(ApiError.EmptyStateMessage)
                    } else {
                        view.showRefreshFailed()
                    }
                })
        )
    }

    override fun onStart() {
        refresh()
    }

    override fun onResume() {
        refresh()
    }

}
