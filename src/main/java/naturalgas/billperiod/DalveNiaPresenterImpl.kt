/*
 * Loads the widget from the repository into the attached view, showing loading around each fetch
 * and reloading whenever the stream returned by reset() emits. Results are handled on
 * renderingScheduler. A successful wrapper reaches showDalveNia, a failed one reaches showError
 * with its own error, and a stream failure shows ApiError.EmptyStateMessage. openDetails only
 * forwards to navigator.refresh().
 */
package naturalgas.billperiod

import app.callback.Refreshable
import io.reactivex.Scheduler
import app.core.network.Resettable
import naturalgas.billperiod2.NaturalGasBillPeriodRepository as WidgetRepository
import app.mvi.toLoadableViewResult
import errors.ApiError

class DalveNiaPresenterImpl(
    private val getWidgetRepository: WidgetRepository,
    private val getRefreshWidgetsNotificationsUseCase: Resettable,
    private val navigator: Refreshable,
    private val renderingScheduler: Scheduler
) : DalveNiaPresenter() {

    private fun loadWidget() {
        view?.showLoading(true)
        getWidgetRepository.getWidget()
            .observeOn(renderingScheduler)
            .subscribe({ wrap ->
                view?.showLoading(false)
                // The early return keeps a successful result from also reaching showError.
                if (wrap.isSuccess) {
                    wrap.toLoadableViewResult { view?.showDalveNia(it.value) }
                    return@subscribe
                }
                view?.showError(wrap.error)
            }, {
                view?.showLoading(false)
                view?.showError(ApiError.EmptyStateMessage)
            })
            .addTo()
    }

    override fun onViewAttached() {
        loadWidget()
        // Reload the widget whenever a widget refresh is requested
        refreshNotifications
            .observeOn(renderingScheduler)
            .subscribe { loadWidget() }
            .addTo()
    }

    override fun onViewDetached() {

    }

    /**
     * Because this is a getter, each read calls reset() again; onViewAttached reads it once per
     * attach.
     */
    private val refreshNotifications
        get() = getRefreshWidgetsNotificationsUseCase.reset()

    override fun openDetails() {
        navigator.refresh()
    }

    override fun refreshWidget() {
        loadWidget()
    }
}
