/*
 * Loads an LPG widget into LpgWidgetView. It reloads the widget whenever the refresh notification
 * stream emits or refresh is called, and opening details hands off to the navigator. All results
 * are observed on renderingScheduler.
 */
package lpg

import app.core.network.Resettable
import app.core.network.Result
import errors.ApiError
import app.mvi.toViewResult
import io.reactivex.Scheduler
import lpgwidget.LpgWidgetProvider as GetLpgWidgetUseCase
import vulnerability.VulnerabilityNavigator

class LpgWidgetPresenter internal constructor(
    private val getLpgWidgetUseCase: GetLpgWidgetUseCase,
    private val getRefreshWidgetsNotificationsUseCase: Resettable,
    private val navigator: VulnerabilityNavigator,
    private val renderingScheduler: Scheduler
) : BaseLpgWidgetPresenter() {

    override fun onViewAttached() {
        loadWidget()
        // Each emission of the reset stream starts a new load, and this subscription is registered
        // through addDisposable in the same way as each load's subscription.
        addDisposable(getRefreshWidgetsNotificationsUseCase.reset().observeOn(renderingScheduler).subscribe {
            loadWidget()
        })
    }

    override fun onViewDetached() {
    }

    private fun loadWidget() {
        view?.showLoading(true)
        addDisposable(
            getLpgWidgetUseCase.getLpgWidget()
                .observeOn(renderingScheduler)
                .subscribe { result, throwable ->
                    view?.showLoading(false)
                    // Loading is cleared before this check. Any Result.Failure shows the generic
                    // EmptyStateMessage rather than details from the failure itself.
                    if (result is Result.Failure) {
                        view?.showError(ApiError.EmptyStateMessage)
                    } else {
                        result.toViewResult { widget ->
                            view?.showLpgWidget(widget)
                        }
                    }
                }
        )
    }

    override fun openDetails() {
        navigator.openLpgOrder()
    }

    override fun refresh() {
        loadWidget()
    }
}
