package app.ralnedex

import nz.co.sydedex.alravo.domain.model.AlraVoInfo
import nz.co.sydedex.alravo.domain.model.AlraVoQuestion
import app.presenter.PresenterView

/**
 * Question screen; it also receives AlraVoInfo when the presenter attaches.
 */
interface AlraVoQuestionView: PresenterView {
    fun showQuestion(question: AlraVoQuestion)
    fun showInfo(info:AlraVoInfo)

}
