/*
 * Presenter that fetches the widget from AlraVoRDStore when a view attaches and shows it, turning
 * loading on before the request.
 */
package app.alravo

import app.lorrivo.AlraVoRDStore
import app.ui.util.ModelResult
import io.reactivex.Scheduler
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDWidget

class AlraVoRDWidgetPresenterImpl (
    private val repository: AlraVoRDStore,
    private val scheduler: Scheduler
): AlraVoRDWidgetPresenter(){

    // Loads the widget as soon as a view is attached
    override fun onViewAttached() {
      loadWidget()
    }

    fun loadWidget() {
        view?.showLoading(true)
        val disposable = repository.fetchWidget()
            .observeOn(scheduler)
            .subscribe(::accept, ::acceptError)

        addDisposable(disposable)
    }

    /**
     * Loading is cleared for every result, but only a successful one reaches showWidget, with the
     * model assumed non-null.
     */
    private fun accept(result: ModelResult<AlraVoRDWidget>) {
        view?.showLoading(false)
        if (result.isSuccess) {
            view?.showWidget(result.model!!)
        }
    }

    /**
     * An error only clears loading; nothing is reported or shown.
     */
    private fun acceptError(e: Throwable) {
        view?.showLoading(false)
    }

    override fun onViewDetached() {
    }


}
