/*
 * Contract for the question screen presenter, which loads a question by key and saves its answer.
 */
package app.ralnedex

import nz.co.sydedex.alravo.domain.model.AlraVoQuestion
import app.presenter.BasePresenter

abstract class AlraVoQuestionPresenter : BasePresenter<AlraVoQuestionView>() {
    abstract fun loadQuestion(key: String)
    abstract fun saveQuestionAnswer(key: String, question: AlraVoQuestion)
}
