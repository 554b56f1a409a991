package app.alravo

import analytics.ErrorHandler
import app.activity.WebLinkHandler
import errors.ApiError
import app.lorrivo.AlraVoRDStore
import io.reactivex.Scheduler
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDQuestion

class AlraVoRdPresenter(
    private val repository: AlraVoRDStore,
    private val renderingScheduler: Scheduler,
    private val errorReporter: ErrorHandler,
    private val urlNavigator: WebLinkHandler
) : AlraVoRDPresenterBase() {


    fun loadRdQuestion() {
        val disposable = repository.loadQuestions()
            .observeOn(renderingScheduler)
            .subscribe(
                { result ->
                    if (result.isSuccess) {
                        // The model must be non-null whenever isSuccess is true; a null model
                        // throws inside this callback.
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

    override fun onStart() {
        // Only the offers load here; the info and question wait for loadAlraVoInfo.
        loadOfferList()
    }

    override fun onStop() {

    }

    override fun loadAlraVoInfo() {
        // Clears the error flag set by an earlier failed load before retrying.
        view?.showError(false)
        val disposable = repository.observeAlraVoInfo()
            .observeOn(renderingScheduler)
            .subscribe({ result ->
                if (result.isSuccess) {
                    view?.showInfo(result.model!!)
                    // The question loads only after the info arrives successfully, so a failed
                    // info load never shows a question.
                    loadRdQuestion()
                } else {
                    view?.showError(true)
                }

            }, { error ->
                errorReporter.onError(error)
                view?.showApiError(ApiError.EmptyStateMessage)
            })
        addDisposable(disposable)
    }

    override fun loadQuestion(url: String) {
        urlNavigator.openUrl3(url)
    }

    override fun saveQuestion(key: String, question: AlraVoRDQuestion) {
        val disposable = repository.saveAnswer(key, question)
            .observeOn(renderingScheduler)
            .subscribe()
        addDisposable(disposable)
        // This does not wait for the save to finish, so the banner fetch may start before the
        // answer is stored.
        loadOffers(false)
    }

    override fun loadOffers(isOfferIntro: Boolean) {
        val disposable = repository.fetchBanner(isOfferIntro)
            .observeOn(renderingScheduler)
            .doOnError(errorReporter::onError)
            .subscribe()
        addDisposable(disposable)

    }
}
