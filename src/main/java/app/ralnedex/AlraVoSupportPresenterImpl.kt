/*
 * Loads move info and contact details from the store and saves contacts, delivering view updates
 * on the rendering scheduler. Info loads as soon as a view attaches, while contact loading waits
 * for loadContact. Each subscription is registered through addTo, and errors go to the error
 * reporter.
 */
package app.ralnedex

import analytics.ErrorHandler
import app.activity.WebLinkHandler
import errors.ApiError
import eldevo.AlraVoStore
import io.reactivex.Scheduler
import nz.co.sydedex.alravo.domain.model.AlraVoContact

class AlraVoSupportPresenterImpl(
  private val repository: AlraVoStore,
  private val urlNavigator: WebLinkHandler,
  private val renderingScheduler: Scheduler,
  private val errorReporter: ErrorHandler
) : AlraVoSupportPresenter() {
  override fun onViewAttached() {
    repository.fetchInfo().observeOn(renderingScheduler)
      .subscribe({
        // Unsuccessful results are dropped without updating the view.
        if (it.isSuccess) {
          view?.showInfo(it.model!!)
        }
      }, {
        errorReporter.onError(it)
        view?.showError(ApiError.EmptyStateMessage)
      })
      .addTo()
  }

  override fun onViewDetached() {
  }

  override fun loadContact() {
    repository.observeContact().observeOn(renderingScheduler)
      .subscribe({
        if (it.isSuccess) {
          view?.showContact(it.model!!)
        }
      }, {
        errorReporter.onError(it)
        it.printStackTrace()
      })
      .addTo()
  }

  override fun openUrl(url: String) {
    urlNavigator.openUrl(url)
  }

  /**
   * The view is not told of the outcome; only errors are reported.
   */
  override fun sendContact(contact: AlraVoContact) {
    repository.saveContact(contact)
      .observeOn(renderingScheduler)
      .subscribe({ }, {
        errorReporter.onError(it)
      })
      .addTo()
  }
}
