/*
 * View contract for one questionnaire question, with any prior answer, or the results.
 */
package lpg

import app.presenter.PresenterView

interface QuestionnaireView : PresenterView {
    fun showQuestion(index: Int, key: String, questionStr: String, selectedValue: Boolean?)
    fun showResults()
}
