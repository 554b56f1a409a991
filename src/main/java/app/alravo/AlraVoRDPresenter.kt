/*
 * Declares an abstract presenter for AlraVoRDInfoView and a concrete presenter that drives its
 * view through AlraVoRDStore streams. Each request is observed on renderingScheduler, sends
 * failures to errorReporter and registers its subscription with addDisposable. Attaching a view
 * loads only the offers. loadAlraVoInfo shows the info and then chains the question load.
 * saveQuestion starts the save and right away refreshes the banner with loadOffers(false).
 */
package app.alravo

import analytics.ErrorHandler
import app.activity.WebLinkHandler
import app.lorrivo.AlraVoRDStore
import app.presenter.BasePresenter
import errors.ApiError
import io.reactivex.Scheduler
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDQuestion


/**
 * Presenter contract whose view is AlraVoRDInfoView, not AlraVoRDScreen.
 */
abstract class AlraVoRDPresenter: BasePresenter<AlraVoRDInfoView> () {

    abstract fun loadInfo()

    abstract fun selectKey(key: String)

    abstract fun answerQuestion(key: String, question: AlraVoRDQuestion)

    abstract fun setOfferIntro(isOfferIntro: Boolean)

}

/**
 * Implements the AlraVoRDView contract (AlraVoRDPresenterBase) over AlraVoRDStore.
 */
class AlraVoRdPresenter(
    private val repository: AlraVoRDStore,
    private val renderingScheduler: Scheduler,
    private val errorReporter: ErrorHandler,
    private val urlNavigator: WebLinkHandler
) : AlraVoRDPresenterBase() {


    fun loadRdQuestion() {
        // Runs only after an info load succeeds. An unsuccessful result is dropped silently, and
        // when isSuccess is true, result.model is assumed non-null.
        val disposable = repository.loadQuestions()
            .observeOn(renderingScheduler)
            .subscribe(
                { result ->
                    if (result.isSuccess) {
                        view?.showQuestion(result.model!!)
                    }
                },
                { error ->
                    errorReporter.onError(error)
                    error.printStackTrace()
                }
            )
        addDisposable(disposable)
    }

    fun loadOfferList() {
        val disposable = repository.fetchOfferList()
            .observeOn(renderingScheduler)
            .subscribe({ offers ->
                view?.showOffers(offers)
            }, { error -> errorReporter.onError(error) })
        addDisposable(disposable)
    }

    override fun onViewAttached() {
        // Only the offers load here; the info and question wait for loadAlraVoInfo.
        loadOfferList()
    }

    override fun onViewDetached() {

    }

    override fun loadAlraVoInfo() {
        // Clears any earlier error before the request. An unsuccessful result sets the error
        // again, while a thrown error shows ApiError.EmptyStateMessage instead.
        view?.showError(false)
        val disposable = repository.observeAlraVoInfo()
            .observeOn(renderingScheduler)
            .subscribe({ result ->
                if (result.isSuccess) {
                    view?.showInfo(result.model!!)
                    // The question is fetched only after the info arrives, so the view never
                    // receives a question without info.
                    loadRdQuestion()
                } else {
                    view?.showError(true)
                }

            }, { error ->
                errorReporter.onError(error)
                view?.showError(ApiError.EmptyStateMessage)
            })
        addDisposable(disposable)
    }

    override fun loadQuestion(url: String) {
        // Nothing is loaded here; the url is only handed to urlNavigator.
        urlNavigator.openUrl(url)
    }

    override fun saveQuestion(key: String, question: AlraVoRDQuestion) {
        val disposable = repository.saveAnswer(key, question)
            .observeOn(renderingScheduler)
            .subscribe({ }, { error -> errorReporter.onError(error) })
        addDisposable(disposable)
        // This is called right after subscribing, not in the save's success callback, so the
        // banner request does not wait for the save to finish.
        loadOffers(false)
    }

    override fun loadOffers(isOfferIntro: Boolean) {
        val disposable = repository.fetchBanner(isOfferIntro)
            .observeOn(renderingScheduler)
            .doOnError(errorReporter::onError)
            .subscribe({ }, { })
        addDisposable(disposable)

    }
}
