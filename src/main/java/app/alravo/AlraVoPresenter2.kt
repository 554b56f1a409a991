/*
 * Drives the AlraVo contact screen by asking the AlraVoRDStore for contact data, moving each
 * result onto the rendering scheduler and passing it to the attached view. Failures go to the
 * error reporter. Attaching the view starts loadInfo at once. Each subscription is handed to
 * addDisposable from the parent presenter. Every view call uses getView()?., so a result that
 * arrives when no view is attached is silently dropped.
 */
package app.alravo

import analytics.ErrorHandler
import app.activity.WebLinkHandler
import errors.ApiError
import app.lorrivo.AlraVoRDStore
import app.ui.util.ModelResult
import io.reactivex.Scheduler
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDContact
import nz.co.sydedex.homemoveredesign.domain.model.RDAlraVoContact

class AlraVoPresenter2(private val repository: AlraVoRDStore, private val urlNavigator: WebLinkHandler, private val renderingScheduler: Scheduler, private val errorReporter: ErrorHandler) : AlraVoContactPresenter(){
    override fun onViewAttached() {
        loadInfo()
    }

    override fun onViewDetached() {}

    override fun loadInfo() {
        // Clears any earlier error state before the new request, so a retry starts from the normal
        // view.
        getView()?.showError(false)
        val disposable = repository!!.fetchContact()
                .observeOn(renderingScheduler)
                .subscribe({ contactResult: ModelResult<RDAlraVoContact>? ->
                    if (contactResult!!.isSuccess) {
                        getView()?.showInfo(contactResult.model!!)
                    } else {
                        // A result that arrives but is not a success only sets the boolean error
                        // flag; a thrown error instead shows ApiError.EmptyStateMessage.
                        getView()?.showError(true)
                    }
                }, {  t: Throwable? ->
                    errorReporter!!.onError(t!!)
                    getView()?.showError(ApiError.EmptyStateMessage)
                })
        addDisposable(disposable)
    }

    override fun loadDetail() {
        val disposable = repository!!.fetchContactInfo()
                .observeOn(renderingScheduler)
                .subscribe({ contactResult: ModelResult<AlraVoRDContact>? ->
                    if (contactResult!!.isSuccess) {
                        getView()?.showContact(contactResult.model!!)
                    } else {
                        getView()?.showError(true)
                    }
                }, {  t: Throwable? -> errorReporter!!.onError(t!!)
                    // A thrown error here is reported and printed but leaves the view as it is.
                    t.printStackTrace() })

        addDisposable(disposable)
    }

    override fun openUrl(url: String) {
        urlNavigator!!.openUrl(url)
    }

    override fun saveContact(contact: AlraVoRDContact) {
        val disposable = repository!!.saveContact(contact)
                .observeOn(renderingScheduler)
                .subscribe({}, { t: Throwable? -> errorReporter!!.onError(t!!) })
        addDisposable(disposable)
    }
}
