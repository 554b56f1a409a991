/*
 * Loads a bill period widget from the repository and renders it on the attached view, showing a
 * loading indicator while the load runs. Loads start when the view attaches, on refresh, and on
 * each emission of the reset observable. Every subscription is handed to addDisposable in the base
 * presenter, and all view calls go through the nullable view.
 */
package usage.billperiod

import app.core.network.Resettable
import errors.ApiError
import app.mvi.toLoadableViewResult
import app.usage2.DalveNiaRepository
import io.reactivex.Observable
import io.reactivex.Scheduler

class ElectricityBillPeriodPresenter constructor(
        private val getWidgetRepository: DalveNiaRepository,
        private val getRefreshWidgetsNotificationsUseCase: Resettable,
        private val navigator: app.common.callback.ActionCallback,
        private val renderingScheduler: Scheduler
) : ElectricityBillPeriodPresenterBase() {

  private fun loadWidgets() {
    view?.showLoading(true)

    val loadDisposable =
            getWidgetRepository.getWidget()
                    .observeOn(renderingScheduler)
                    .subscribe(
                            {
                              view?.showLoading(false)
                              // A failed result still arrives on the success path, and its own
                              // error is shown. Only a stream error falls back to
                              // ApiError.EmptyStateMessage.
                              if (it.isSuccess()) {
                                it.toLoadableViewResult { data ->
                                  view?.showBillPeriod(data.value)
                                }
                              } else {
                                view?.showError(it.error)
                              }
                            },
                            {
                              view?.showLoading(false)
                              val errorItem = ApiError.EmptyStateMessage
                              view?.showError(errorItem)
                            }
                    )

    addDisposable(loadDisposable)
  }

  private fun observeRefreshNotifications(): Observable<Unit> = getRefreshWidgetsNotificationsUseCase.reset()

  override fun onViewAttached() {
    loadWidgets()
    // Each emission calls loadWidgets again, which starts a new subscription without cancelling
    // earlier ones.
    val disposable = observeRefreshNotifications()
            .observeOn(renderingScheduler)
            .subscribe { loadWidgets() }
    addDisposable(disposable)
  }

  override fun onViewDetached() {
    // do nothing
  }

  override fun refresh() {
    loadWidgets()
  }

  override fun navigateToDetails() {
    navigator.onAction()
  }

}
