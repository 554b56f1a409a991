/*
 * View side of AlraVoRDPresenterBase: it receives info, one question at a time, offers and a
 * boolean error state.
 */
package app.alravo

import app.presenter.PresenterView
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDInfo
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDQuestion
import nz.co.sydedex.homemoveredesign.domain.model.Offers

interface AlraVoRDView : PresenterView {
    fun showOffers(info:Offers)
    fun showError(isError: Boolean)
    fun showQuestion(question: AlraVoRDQuestion)
    fun showInfo(info: AlraVoRDInfo)
}
