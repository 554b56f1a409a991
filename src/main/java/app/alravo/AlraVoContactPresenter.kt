/*
 * Abstract presenter tied to AlraVoContactView; subclasses must load info and detail, open a URL
 * and save a contact.
 */
package app.alravo

import app.presenter.BasePresenter
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDContact

abstract class AlraVoContactPresenter : BasePresenter<AlraVoContactView>() {
    abstract fun loadInfo()
    abstract fun loadDetail()
    abstract fun openUrl(url: String)
    abstract fun saveContact(contact: AlraVoRDContact)
}
