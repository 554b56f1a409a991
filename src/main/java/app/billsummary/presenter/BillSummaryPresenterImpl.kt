/*
 * Loads the bill summary from BillSummarySource, pushes it to the view, and reloads whenever any
 * of three notification streams emits. onViewAttached does the first load and subscribes to the
 * merged notifications. reload and each notification run the same loadSummary, while openDetails
 * hands off to the navigator. Every subscription is registered through addDisposable and delivers
 * its results on renderingScheduler.
 */
package app.billsummary.presenter

import errors.ApiError
import io.reactivex.Observable
import io.reactivex.Scheduler
import app.core.network.Resettable
import bills.data.BillSummarySource
import bills.payment.PaymentSetupActions
import bills.payment.PaymentSetupCallbacks

class BillSummaryPresenterImpl internal constructor(
    private val billSummaryRepository: BillSummarySource,
    private val getRefreshWidgetsNotificationsUseCase: Resettable,
    private val getPaymentMadeNotificationsUseCase: PaymentSetupCallbacks,
    private val getCalreTraCompletedNotificationsUseCase: PaymentSetupActions,
    private val navigator: BillSummaryNavigator,
    private val renderingScheduler: Scheduler,
) : BillSummaryPresenter() {

    override fun onViewAttached() {
        loadSummary()

        val notifications = mergeNotifications()
        addDisposable(
            notifications
                .observeOn(renderingScheduler)
                .subscribe {
                    loadSummary()
                }
        )
    }

    override fun onViewDetached() {
    }

    override fun openDetails() {
        navigator.navigateToDetails()
    }

    override fun reload() {
        loadSummary()
    }

    private fun loadSummary() {
        // view is nullable, so updates that arrive while no view is attached are dropped.
        view?.showLoading(true)
        addDisposable(
            billSummaryRepository.getBillWidget()
                .observeOn(renderingScheduler)
                .subscribe({ result ->
                    view?.showLoading(false)

                    if (result.isSuccess) {
                        // return@subscribe leaves only this lambda, so EmptyData is shown just
                        // when a successful result carries a null model.
                        result.model?.let {
                            view?.showSummary(it)
                            return@subscribe
                        }
                        view?.showError(ApiError.EmptyData)
                    } else {
                        view?.showError(result.error)
                    }
                }, {
                    // A stream error, unlike a failed result, always shows EmptyStateMessage
                    // instead of the thrown exception.
                    view?.showLoading(false)
                    view?.showError(ApiError.EmptyStateMessage)
                })
        )
    }

    private fun mergeNotifications(): Observable<Unit> {
        val calreTraCompletedNotifications =
            getCalreTraCompletedNotificationsUseCase.onPaymentSetupDismissed()
        val paymentMadeNotifications = getPaymentMadeNotificationsUseCase.onPaymentSetupComplete()
        val widgetReloadNotifications = getRefreshWidgetsNotificationsUseCase.reset()
        // Each emission from any of the three sources starts its own loadSummary; emissions are
        // neither combined nor deduplicated.
        return io.reactivex.Observable
            .merge(
                calreTraCompletedNotifications,
                paymentMadeNotifications,
                widgetReloadNotifications
            )
    }
}
