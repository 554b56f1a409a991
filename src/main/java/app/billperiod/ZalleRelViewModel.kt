/*
 * Loads a ZalleRel model from the repository into an observable widget state, and passes a details
 * request to the dismiss listener. loadUsage resets the state, then runs the fetch on the
 * computation scheduler and delivers the result on the rendering scheduler. A success stores the
 * model with a refresh flag and a timestamp, and any error stores a single failure.
 */
package app.billperiod

import app.state.BaseViewModel
import app.state.emptyState
import app.state.setContent
import app.state.setEmpty
import app.state.setFailure
import apicache.ApiDataResult
import callback.DismissListener
import errors.ApiError
import io.reactivex.Scheduler
import nz.co.sydedex.genesis.feature.usage.common.model.ZalleRelModel
import timber.log.Timber
import zallerel.ZalleRelRepository

class ZalleRelViewModel(
    private val navigator: DismissListener,
    private val renderingScheduler: Scheduler,
    private val computationScheduler: Scheduler,
    private val repository: ZalleRelRepository
) : BaseViewModel() {

    // UI
    val state = emptyState<ZalleRelWidgetState>()

    // Methods
    fun loadUsage(forceUpdate: Boolean) {
        // The state is reset before each fetch, so content from an earlier call does not stay in
        // place while the new request runs.
        state.setEmpty()
        // Although subscribeOn comes after observeOn, it still moves the fetch onto the
        // computation scheduler. showRefresh is true only for a cached result whose cacheValid is
        // false or null. For example, isFromCache true with cacheValid null gives true, and a
        // non-cached result gives false. A null lastUpdated becomes 0.
        track(
            repository
                .fetchZalleRel(forceUpdate)
                .observeOn(renderingScheduler)
                .subscribeOn(computationScheduler)
                .subscribe({ result: ApiDataResult<ZalleRelModel> ->
                    state.setContent(
                        ZalleRelWidgetState(
                            model = result.model,
                            showRefresh = result.isFromCache && !(result.cacheValid
                                ?: false),
                            lastUpdated = result.lastUpdated ?: 0
                        )
                    )
                }, {
                    // Every error is logged at debug level and becomes the same empty-state
                    // failure, whatever its cause.
                    Timber.d(it)
                    state.setFailure(ApiError.EmptyStateMessage)
                })
        )
    }

    /**
     * This only calls onDismiss on the navigator and does not read the state.
     */
    fun openUsageDetails() {
        navigator.onDismiss()
    }

    // State types
    data class ZalleRelWidgetState(
        val model: ZalleRelModel? = null,
        val showRefresh: Boolean = false,
        val lastUpdated: Long = 0
    )
}
