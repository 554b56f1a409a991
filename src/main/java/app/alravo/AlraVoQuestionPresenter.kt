/*
 * Fetches questions and the info block from AlraVoRDStore, moves each result onto
 * renderingScheduler and hands it to the view. Every load method has the same shape: a successful
 * result goes to a view method picked for that question type, an unsuccessful result sets the
 * error flag, and a thrown error goes to errorReporter. Attaching the view starts loadInfo, while
 * the question loads run only when called. Every subscription is passed to addDisposable.
 */
package app.alravo

import app.lorrivo.AlraVoRDStore
import analytics.ErrorHandler
import errors.ApiError
import io.reactivex.Scheduler
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDQuestion
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDQuestionType
import io.reactivex.functions.Consumer

/**
 * Loads a fixed set of questions, each by its AlraVoRDQuestionType key, and saves answers
 * through AlraVoRDStore.
 */
class AlraVoQuestionPresenter(private val repository: AlraVoRDStore,
                                private val renderingScheduler: Scheduler,
                                private val errorReporter: ErrorHandler) : AlraVoQuestionPresenterBase() {
    override fun onViewAttached() {
        loadInfo()
    }
    /**
     * This override cancels nothing itself.
     */
    override fun onViewDetached() {}

    override fun loadDogQuestion() {
        // DOG_ON_SITE goes to showQuestionDetail, unlike the other two questions, which use the
        // numbered show methods.
        var disposable = repository.fetchQuestion(AlraVoRDQuestionType.DOG_ON_SITE.key)
                .observeOn(renderingScheduler)
                .subscribe(Consumer {
                    if (it.isSuccess) {
                        // A successful result is expected to carry a model; if it is null, !!
                        // throws a NullPointerException.
                        view?.showQuestionDetail(it.model!!)
                    } else {
                        view?.setError(true)
                    }
                }, Consumer {
                    errorReporter.onError(it)
                    // Here a stream error is only reported and logged, and the view gets no error
                    // state, unlike in loadInfo.
                    it.printStackTrace()
                })
        addDisposable(disposable)
    }

    override fun loadInfo() {
        // Clears any earlier error flag before the new request, so a retry starts from a clean
        // view.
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
                    // A thrown error shows the empty-state message instead of setting the error
                    // flag.
                    view?.showError(ApiError.EmptyStateMessage)
                })
        addDisposable(disposable)
    }

    override fun loadMedicalQuestion() {
        // MEDICAL_SUPPORT maps to showSecondQuestion.
        var disposable = repository.fetchQuestion(AlraVoRDQuestionType.MEDICAL_SUPPORT.key)
                .observeOn(renderingScheduler)
                .subscribe(Consumer {
                    if (it.isSuccess) {
                        view?.showSecondQuestion(it.model!!)
                    } else {
                        view?.setError(true)
                    }
                }, Consumer {
                    errorReporter.onError(it)
                    it.printStackTrace()
                })
        addDisposable(disposable)
    }

    override fun loadAccessQuestion() {
        // ACCESS maps to showFirstQuestion, so the view method sets the display position, not the
        // order of calls.
        var disposable = repository.fetchQuestion(AlraVoRDQuestionType.ACCESS.key)
                .observeOn(renderingScheduler)
                .subscribe(Consumer {
                    if (it.isSuccess) {
                        view?.showFirstQuestion(it.model!!)
                    } else {
                        view?.setError(true)
                    }
                }, Consumer {
                    errorReporter.onError(it)
                    it.printStackTrace()
                })
        addDisposable(disposable)
    }

    override fun saveAnswer(key: String, question: AlraVoRDQuestion, complete: Boolean) {
        // complete is passed straight to the store; only a failure is reported.
        var disposable = repository.saveAnswerCompleted(key, question, complete)
                .observeOn(renderingScheduler)
                .subscribe({}, {
                    // The success callback is empty, so nothing is shown after a save.
                    errorReporter.onError(it)
                    it.printStackTrace()
                })
        addDisposable(disposable)
    }

}
