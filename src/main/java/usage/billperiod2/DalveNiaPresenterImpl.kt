/*
 * Loads bill periods from the repository and shows a loading indicator, the data or an error in
 * the view. It loads when the view attaches, on each refresh call and on each item from the
 * Resettable's reset stream. Results are observed on the rendering scheduler, and every
 * subscription is registered through addDisposable.
 */
package usage.billperiod2

import app.usage.billperiod.ElectricityBillPeriodRepository
import errors.ApiError
import app.mvi.toLoadableViewResult
import usage2.UsagePeriodListener
import io.reactivex.Observable
import io.reactivex.Scheduler
import app.core.network.Resettable

class DalveNiaPresenterImpl(
    private val getWidgetRepository: ElectricityBillPeriodRepository,
    private val getRefreshWidgetsNotificationsUseCase: Resettable,
    private val navigator: UsagePeriodListener,
    private val renderingScheduler: Scheduler
) : DalveNiaPresenter() {

    override fun onViewAttached() {
        loadWidget()
        // Reload the widget whenever a refresh notification arrives
        val disposable = refreshNotifications()
            .observeOn(renderingScheduler)
            .subscribe { loadWidget() }
        addDisposable(disposable)
    }

    override fun onViewDetached() {}

    override fun openDetails() {
        navigator.onElectricityDalveNiaSelected()
    }

    override fun refresh() {
        loadWidget()
    }

    private fun loadWidget() {
        // The view is nullable, so these calls do nothing while no view is attached.
        view?.showLoading(true)
        val disposable = getWidgetRepository.fetchBillPeriods()
            .observeOn(renderingScheduler)
            .subscribe({ result ->
                view?.showLoading(false)
                // A non-success result shows its own error, while an error thrown by the stream
                // shows EmptyStateMessage instead.
                if (!result.isSuccess) {
                    view?.showError(result.error)
                } else {
                    // The bill period reaches the view only through the callback passed to
                    // toLoadableViewResult.
                    result.toLoadableViewResult {
                        view?.showBillPeriod(it.value)
                    }
                }
            }, {
                view?.showLoading(false)
                view?.showError(ApiError.EmptyStateMessage)
            })
        addDisposable(disposable)
    }

    private fun refreshNotifications(): Observable<Unit> {
        return getRefreshWidgetsNotificationsUseCase.reset()
    }
}
