/*
 * Declares the questionnaire presenter's operations: loading a questionnaire, recording answers,
 * and stepping back or forward.
 */
package lpg

import app.presenter.BasePresenter
import nz.co.sydedex.lpg.domain.model.LpgOrderModel

abstract class LpgQuestionnairePresenter : BasePresenter<QuestionnaireView>() {
    abstract fun setQuestionnaire(questionnaire: LpgOrderModel.VulnerabilityQuestionnaire)
    abstract fun answerQuestion(key: String, value: Boolean)
    abstract fun goBack()
    abstract fun goNext()
}
