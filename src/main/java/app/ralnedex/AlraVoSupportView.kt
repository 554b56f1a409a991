/*
 * Receives move info when attached and contact details when the support presenter loads them.
 */
package app.ralnedex

import app.presenter.PresenterView
import nz.co.sydedex.alravo.domain.model.AlraVoContact
import nz.co.sydedex.alravo.domain.model.AlraVoInfo

interface AlraVoSupportView : PresenterView {
  fun showInfo(info: AlraVoInfo)

  fun showContact(contact: AlraVoContact)
}
