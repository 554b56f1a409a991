/*
 * Loads the hero message from the repository and drives the attached view through loading, message
 * and error states, with results delivered on the rendering scheduler. A successful result shows
 * its model, while an unsuccessful result or a stream error ends loading and shows the empty-state
 * error; a stream error is also logged. Height and URL calls are passed straight on to the height
 * holder and the navigator.
 */
package app.hero

import app.dashboard5.DashboardListener as UrlNavigator
import app.dashboard7.DashboardRepository
import errors.ApiError
import logging.Logger
import dashboard.HeightHolder
import io.reactivex.Scheduler
import io.reactivex.functions.Consumer

/**
 * Hero message presenter
 *
 */
class HeroMessagePresenterImpl(
    private val repository: DashboardRepository,
    private val navigator: UrlNavigator,
    private val renderingScheduler: Scheduler,
    private val drdHeroMessageListenerService: HeightHolder,
) : HeroMessagePresenter() {

    fun initialize() {

    }

    override fun load() {
        // Loading is shown and any earlier error is cleared before subscribing, so an old error is
        // not left beside the spinner.
        view?.showLoading(true)
        view?.showError(null)

        // Callbacks reach the view through ?., so a result that arrives with no view attached is
        // dropped without effect.
        addDisposable(repository.heroMessage
            .observeOn(renderingScheduler)
            .subscribe(Consumer {

                view?.showLoading(false)

                if (it.isSuccess) {
                    view?.showMessage(it.model)
                } else {
                    view?.showError(ApiError.EmptyStateMessage)
                }
            },
                Consumer {
                    view?.showLoading(false)
                    view?.showError(ApiError.EmptyStateMessage)
                    Logger.log("error $it")
                }))

    }

    override fun setMessageHeight(msgHeight: Int) {
        drdHeroMessageListenerService.setHeight(msgHeight)
    }

    override fun openUrl(url: String) {
        navigator.openUrl(url)
    }
}
