package app.alravo

import app.presenter.BasePresenter
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDQuestion

/**
 * Presenter contract of the property questions step, which renders through AlraVoView.
 */
abstract class AlraVoQuestionPresenterBase : BasePresenter<AlraVoView>() {
    abstract fun loadInfo()
    abstract fun loadDogQuestion()
    abstract fun loadMedicalQuestion()
    abstract fun loadAccessQuestion()
    abstract fun saveAnswer(key: String, question: AlraVoRDQuestion, complete: Boolean)
}
