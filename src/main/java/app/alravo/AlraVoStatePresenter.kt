/*
 * Fetches the current state from AlraVoRDStore when load is called and shows it on the view,
 * observing the result on renderingScheduler. Attaching or detaching the view starts nothing, so a
 * caller must call load once a view is bound.
 */
package app.alravo

import app.activity.WebLinkHandler
import app.lorrivo.AlraVoRDStore
import analytics.ErrorHandler
import io.reactivex.Scheduler
import io.reactivex.functions.Consumer

internal class AlraVoStatePresenter(private val repository: AlraVoRDStore,
                                      private val renderingScheduler: Scheduler,
                                      private val errorReporter: ErrorHandler,
                                      private val urlNavigator: WebLinkHandler
) : AlraVoRDStatePresenter() {
    override fun onViewAttached() {

    }

    override fun onViewDetached() {

    }

    /**
     * An unsuccessful result sets the error flag; a thrown error is only reported and logged,
     * leaving the view unchanged.
     */
    override fun load() {
        var disposable = repository.fetchCurrentState()
                .observeOn(renderingScheduler)
                .subscribe(Consumer {
                    if (it.isSuccess) {
                        view?.showStateInfo(it.model!!)
                    } else {
                        view?.setError(true)
                    }
                }, Consumer {
                    errorReporter.onError(it)
                    it.printStackTrace()
                })
        addDisposable(disposable)
    }

}
