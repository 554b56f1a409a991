/*
 * Declares what an AlraVo screen must render: its info, two questions, a question's detail, and an
 * error flag.
 */
package app.alravo

import app.presenter.PresenterView
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDInfo
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDQuestion

interface AlraVoView : PresenterView {
    fun showInfo(info: AlraVoRDInfo)
    fun showFirstQuestion(question: AlraVoRDQuestion)
    fun showSecondQuestion(question: AlraVoRDQuestion)
    fun showQuestionDetail(question: AlraVoRDQuestion)
    fun setError(isError: Boolean)
}
