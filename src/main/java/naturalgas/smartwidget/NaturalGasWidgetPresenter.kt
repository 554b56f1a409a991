/*
 * Loads an AdvanceNaturalGasWidget from NaturalGasWidgetSource into NaturalGasWidgetView. It
 * reloads on each refresh notification or refresh call, and results are observed on
 * renderingScheduler. An unsuccessful result is kept apart from a stream error: the result shows
 * the error it carries, while a stream error falls back to a generic message.
 */
package naturalgas.smartwidget

import app.core.network.Resettable
import errors.ApiError
import app.mvi.toLoadableViewResult
import io.reactivex.Observable
import io.reactivex.Scheduler
import app.powerusage.PowerUsageRefreshable as NaturalGasNavigator
import naturalgas.widget.NaturalGasWidgetSource
import nz.co.sydedex.genesis.feature.usage.naturalgas.smart.widget.model.AdvanceNaturalGasWidget

class NaturalGasWidgetPresenter(
    private val repository: NaturalGasWidgetSource,
    private val getRefreshWidgetsNotificationsUseCase: Resettable,
    private val navigator: NaturalGasNavigator,
    private val renderingScheduler: Scheduler
) : BaseNaturalGasWidgetPresenter() {

    override fun onViewAttached() {
        loadWidget()
        addDisposable(
            refreshNotifications()
                .observeOn(renderingScheduler)
                .subscribe({
                    loadWidget()
                })
        )
    }

    override fun onViewDetached() {}

    private fun loadWidget() {
        view?.showLoading(true)
        addDisposable(
            repository
                .fetchWidget()
                .observeOn(renderingScheduler)
                .subscribe({ result ->
                    view?.showLoading(false)
                    // An unsuccessful result is shown using the error it carries.
                    if (!result.isSuccess) {
                        view?.showError(result.error)
                    } else {
                        result.toLoadableViewResult { response ->
                            val widget: AdvanceNaturalGasWidget = response.value
                            view?.showNaturalGasWidget(widget)
                        }
                    }
                }, {
                    // A stream error must also clear the loading indicator, otherwise it would
                    // stay on screen.
                    view?.showLoading(false)
                    view?.showError(ApiError.EmptyStateMessage)
                })
        )
    }

    private fun refreshNotifications(): Observable<Unit> {
        return getRefreshWidgetsNotificationsUseCase.reset()
    }

    override fun openDetails() {
        navigator.openPriroRoMonthly()
    }

    override fun refresh() {
        loadWidget()
    }
}
