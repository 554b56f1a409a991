/*
 * Loads the info block on attach and fetches one question at a time by a key the caller gives.
 * Each result is moved to renderingScheduler before it reaches the view. Answers go to the store
 * through submitAnswer, and each answer also starts a banner fetch with the intro flag off. A
 * success shows content, an unsuccessful result sets the error flag, and thrown errors go to
 * errorReporter.
 */
package app.alravo

import app.lorrivo.AlraVoRDStore
import analytics.ErrorHandler
import errors.ApiError
import io.reactivex.Scheduler
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDQuestion
import io.reactivex.functions.Consumer

/**
 * Drives the home move view from AlraVoRDStore. Every subscription goes through addDisposable,
 * so the base presenter holds each one.
 */
class AlraVoRDPresenter2(private val repository: AlraVoRDStore,
                           private val renderingScheduler: Scheduler,
                           private val errorReporter: ErrorHandler) : AlraVoRDPresenter() {
    override fun onViewAttached() {
        loadInfo()
    }

    override fun onViewDetached() {}

    override fun loadInfo() {
        // Resets the error flag so an earlier failure does not linger while the new request runs.
        view?.setError(false)
        var disposable = repository.observeAlraVoInfo()
                .observeOn(renderingScheduler)
                .subscribe(Consumer {
                    if (it.isSuccess) {
                        view?.showInfo(it.model!!)
                    } else {
                        view?.setError(true)
                    }
                }, Consumer {
                    errorReporter.onError(it)
                    view?.showError(ApiError.EmptyStateMessage)
                })
        addDisposable(disposable)
    }

    override fun selectKey(key: String) {
        var disposable = repository.fetchQuestion(key = key)
                .observeOn(renderingScheduler)
                .subscribe(Consumer {
                    if (it.isSuccess) {
                        // Expects a model on success; !! throws if it is missing.
                        view?.showQuestion(it.model!!)
                    } else {
                        view?.setError(true)
                    }
                }, Consumer {
                    errorReporter.onError(it)
                    it.printStackTrace()
                })
        addDisposable(disposable)
    }

    override fun answerQuestion(key: String, question: AlraVoRDQuestion) {
        var disposable = repository.submitAnswer(key, question)
                .observeOn(renderingScheduler)
                .subscribe({ }, { errorReporter.onError(it) })
        addDisposable(disposable)
        // Runs right after the submission is subscribed, not after it completes, so the banner
        // request and the answer submission run side by side with no order between their results.
        setOfferIntro(false)
    }

    override fun setOfferIntro(isOfferIntro: Boolean) {
        var disposable = repository.fetchBanner(isOfferIntro)
                .observeOn(renderingScheduler)
                .doOnError(Consumer {
                    errorReporter.onError(it)
                })
                .subscribe({ }, { })
        addDisposable(disposable)
    }
}
