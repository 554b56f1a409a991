/*
 * Callbacks a contact presenter calls to render a contact, its info, or an on/off error flag.
 */
package app.alravo

import app.presenter.PresenterView
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDContact
import nz.co.sydedex.homemoveredesign.domain.model.RDAlraVoContact

interface AlraVoContactView : PresenterView {
    fun showContact(contact: AlraVoRDContact)

    fun showInfo(info: RDAlraVoContact)

    fun showError(isError: Boolean)

}
