package app.ralnedex

import app.presenter.BasePresenter
import nz.co.sydedex.alravo.domain.model.AlraVoContact

/**
 * Presenter contract for the home move support screen. The implementation pushes its results into
 * AlraVoSupportView.
 */
abstract class AlraVoSupportPresenter : BasePresenter<AlraVoSupportView>() {
  internal abstract fun loadContact()

  internal abstract fun openUrl(url: String)

  /**
   * Stores the given contact. The implementation passes no result back to the view.
   */
  internal abstract fun sendContact(contact: AlraVoContact)
}
