/*
 * Drives the bill summary screen by fetching the summary widget from the repository and pushing
 * loading, content or error states to the view. Attaching the view loads once and then subscribes
 * to three merged notification streams, and each emission reloads the widget. Results are observed
 * on the rendering scheduler before the view is touched. Starting navigates to details, and
 * stopping triggers another load.
 */
package app.bills.presentation

import app.billsummary.presenter.BillSummaryNavigator
import app.core.network.Resettable
import bills.payment.PaymentSetupActions
import bills.payment.PaymentSetupCallbacks
import bills.summary2.BillSummaryRepository
import io.reactivex.Observable
import io.reactivex.Scheduler

class BillSummaryPresenter2 internal constructor(
  private val repository: BillSummaryRepository,
  private val navigator: BillSummaryNavigator,
  private val getRefreshWidgetsNotificationsUseCase: Resettable,
  private val getPaymentMadeNotificationsUseCase: PaymentSetupCallbacks,
  private val getCalreTraCompletedNotificationsUseCase: PaymentSetupActions,
  private val renderingScheduler: Scheduler,
) : BillSummaryPresenter() {

  override fun onStart() {
    navigator.navigateToDetails()
  }

  override fun onStop() {
    loadWidgets()
  }

  override fun onViewDetached() {
  }

  override fun onViewAttached() {
    loadWidgets()

    addDisposable(
      createNotificationSource()
        .observeOn(renderingScheduler)
        .subscribe { loadWidgets() }
    )
  }

  /**
   * Loads the bill summary widgets.
   * An error view is displayed if loading the widgets returned an error state.
   */
  private fun loadWidgets() {
    // The view may be absent, so every view call is null-safe; the spinner is hidden again in the
    // result handler before content or an error is shown.
    view?.showLoading(true)

    addDisposable(
      repository.getBillSummaryWidget()
        .observeOn(renderingScheduler)
        .subscribe { result ->
          view?.showLoading(false)

          if (result.isSuccess) {
            // A success result is expected to carry a model; a success without one throws here
            // inside the subscriber.
            view?.showSummaryWidget(result.model!!)

          } else view?.showError(result.error)
        }
    )
  }

  private fun createNotificationSource(): Observable<Unit> {
    // Any one of the three sources triggers a reload on its own; the merged stream ends only when
    // all three complete, and an error from any one ends it.
    return Observable.merge(
      getCalreTraCompletedNotificationsUseCase.onPaymentSetupDismissed(),
      getPaymentMadeNotificationsUseCase.onPaymentSetupComplete(),
      getRefreshWidgetsNotificationsUseCase.reset()
    )
  }
}
