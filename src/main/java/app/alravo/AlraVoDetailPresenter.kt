/*
 * Drives a detail screen from an AlraVoRDStore. Attaching the view starts the info, progress,
 * completion and banner loads, and a successful info load then starts the detail load. Reads
 * switch to renderingScheduler before touching the view, and every subscription is passed to
 * addDisposable. Failures go to errorReporter, and the save methods write page or offers back to
 * the store without touching the view.
 */
package app.alravo

import analytics.ErrorHandler
import errors.ApiError
import app.lorrivo.AlraVoRDStore
import io.reactivex.Scheduler
import nz.co.sydedex.homemoveredesign.domain.model.Offer

/**
 * Every callback that touches the view runs on renderingScheduler; the save and sync methods skip
 * observeOn except refreshSelection, whose callbacks are empty.
 */
class AlraVoDetailPresenter(
    private val repository: AlraVoRDStore,
    private val navigator: AlraVoUrlView,
    private val renderingScheduler: Scheduler,
    private val errorReporter: ErrorHandler
) : AlraVoRDScreenPresenter() {

    override fun onViewAttached() {
        loadInfo()

        // The info, progress, completion and banner loads run as separate subscriptions, so their
        // results can reach the view in any order; the detail is loaded once the info is shown.
        val disposable = repository.fetchProgress()
            .observeOn(renderingScheduler)
            .subscribe({ result ->
                if (result.isSuccess) {
                    // Failed progress results are ignored; a successful result with a null model
                    // shows page 0.
                    view?.showPage(result.model ?: 0)
                }
            }, { error -> errorReporter.onError(error) })
        addDisposable(disposable)

        loadCompleted()
        loadBanner()

    }

    override fun onViewDetached() {

    }

    override fun loadInfo() {
        // The indicator is turned on before subscribing and turned off in both the result callback
        // and the error callback.
        view?.showLoading(true)
        val disposable = repository.observeAlraVoInfo()
            .observeOn(renderingScheduler)
            .subscribe({ result ->
                view?.showLoading(false)
                if (result.isSuccess) {
                    view?.showInfo(result.model!!)
                    // Detail is fetched only after info succeeds; an unsuccessful info result or a
                    // stream error leaves it unloaded.
                    loadDetail()
                } else {
                    // A failed result passes its own error to the view, whereas a stream error
                    // below falls back to the generic EmptyStateMessage.
                    view?.showErrorState(result.error)
                }
            }, { error ->
                errorReporter.onError(error)
                view?.showLoading(false)
                view?.showErrorState(ApiError.EmptyStateMessage)
            })
        addDisposable(disposable)
    }


    override fun loadDetail() {
        val disposable = repository.fetchDetail()
            .observeOn(renderingScheduler)
            .subscribe({ result ->
                view?.showDetails(result.model)
            }, { error ->
                errorReporter.onError(error)
                error.printStackTrace()
            })
        addDisposable(disposable)
    }

    override fun navigateForward() {
        // Navigation goes through the injected navigator rather than view, so it does not depend
        // on a view being attached.
        navigator.onUrlResult(null, true)
    }

    override fun navigateBack() {
        navigator.onResult(true)
    }

    override fun savePage(page: Int) {
        // Fire-and-forget with no scheduler; only a failure is reported.
        val disposable = repository.saveProgress(page).subscribe({}, { error -> errorReporter.onError(error) })
        addDisposable(disposable)
    }

    override fun saveSelectedOffers(selectedOffers: List<Offer>) {
        // Same pattern as savePage: no observeOn, success ignored, only failures reported.
        val disposable = repository.saveSelectedOffers(selectedOffers).subscribe({}, { error -> errorReporter.onError(error) })
        addDisposable(disposable)
    }

    override fun refreshSelection() {
        // Both callbacks are empty, so neither the sync outcome nor an error reaches the view or
        // errorReporter.
        val disposable = repository.syncAlraVo()
            .observeOn(renderingScheduler)
            .subscribe(
                {},
                {}
            )

        addDisposable(disposable)
    }


    override fun loadState() {
        // Uses setLoading and showError instead of the showLoading and showErrorState pair in
        // loadInfo; the flag is cleared in both callbacks before any result is shown.
        view?.setLoading(true)
        val disposable = repository.fetchState()
            .observeOn(renderingScheduler)
            .subscribe({ result ->
                view?.setLoading(false)
                if (result.isSuccess) {
                    view?.showState(result.model!!)
                } else {
                    view?.showError(result.error)
                }
            }, { error -> errorReporter.onError(error)
                view?.setLoading(false)
                view?.showError(ApiError.EmptyStateMessage)
            })
        addDisposable(disposable)
    }
    fun loadCompleted() {
        val disposable = repository.fetchCompleted()
            .observeOn(renderingScheduler)
            .subscribe({ completed ->
                view?.setEnabled(completed)
            }, { error -> errorReporter.onError(error) })
        addDisposable(disposable)
    }

    fun loadBanner() {
        val disposable = repository.fetchIntroBanner()
            .observeOn(renderingScheduler)
            .subscribe({ banner ->
                view?.showBanner(banner)
            }, { error -> errorReporter.onError(error) })
        addDisposable(disposable)
    }
}
