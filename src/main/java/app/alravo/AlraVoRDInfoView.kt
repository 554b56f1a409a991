/*
 * View contract for the info screen: it switches an error state on or off and renders either an
 * info model or a question.
 */
package app.alravo

import app.presenter.PresenterView
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDInfo
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDQuestion

interface AlraVoRDInfoView: PresenterView {

    fun setError(isError: Boolean)

    fun showInfo(info: AlraVoRDInfo)

    fun showQuestion(question: AlraVoRDQuestion)

}
