/*
 * Presents a single question: on attach it fetches the info for the view, and loadQuestion
 * subscribes to the repository's question stream for a key. Every chain observes on
 * renderingScheduler, reaches the view through view?., and registers its Disposable with
 * addDisposable. Errors go to errorReporter, but only a failed info fetch shows an error on
 * screen.
 */
package app.ralnedex

import analytics.ErrorHandler
import errors.ApiError
import nz.co.sydedex.alravo.domain.model.AlraVoQuestion
import eldevo.AlraVoStore

class AlraVoQuestionPresenterImpl(
    private val repository: AlraVoStore,
    private val renderingScheduler: io.reactivex.Scheduler,
    private val errorReporter: ErrorHandler) : AlraVoQuestionPresenter(){


    override fun loadQuestion(key: String){
        repository.observeQuestion(key).observeOn(renderingScheduler)
            .subscribe(io.reactivex.functions.Consumer { if(it.isSuccess){ view?.showQuestion(it.model!!)}
                },
                io.reactivex.functions.Consumer {e->
                    errorReporter.onError(e)
                    e.printStackTrace()
                })
            .also { addDisposable(it) }

    }
    override fun saveQuestionAnswer(key: String, question: AlraVoQuestion) {
        // Only a failed save is reported; the handle is kept for disposal.
        repository.saveQuestion(key, question).observeOn(renderingScheduler)
            .subscribe({ }, { e -> errorReporter.onError(e) })
            .also { addDisposable(it) }
        }
    override fun onViewAttached(){
        repository.fetchInfo().observeOn(renderingScheduler)
            .subscribe(io.reactivex.functions.Consumer {
                    // A failed info result is dropped, and only a stream error shows
                    // ApiError.EmptyStateMessage.
                    if(it.isSuccess){ view?.showInfo(it.model!!)}
            },
                io.reactivex.functions.Consumer {e->
                    errorReporter.onError(e)
                    view?.showError(ApiError.EmptyStateMessage)
                })
            .also{addDisposable(it)}

    }
    override fun onViewDetached() {

    }

}
