/*
 * Steps through an LPG vulnerability questionnaire one question at a time and reports the answers.
 * setQuestionnaire flattens the questionnaire's maps into an ordered list of key and text pairs,
 * resets state and shows the first question. answerQuestion records answers by key, and goNext
 * either advances or, on the last question, fills unanswered keys with false and passes the map to
 * the navigator.
 */
package lpg

import nz.co.sydedex.lpg.domain.model.LpgOrderModel
import vulnerability.VulnerabilityQuestionnaireView

class QuestionnairePresenterImpl(private val navigator: VulnerabilityQuestionnaireView) : LpgQuestionnairePresenter() {
    private val answers: HashMap<String, Boolean> = HashMap()
    private val questions: MutableList<Pair<String, String>> = ArrayList()
    /**
     * Position of the question on screen; -1 means none yet, because showNextQuestion increments
     * the index before reading it.
     */
    private var index = -1

    override fun onViewAttached() = Unit

    override fun goBack() {
        view?.showResults()
    }

    override fun goNext() {
        if (index == questions.size - 1) {
            // Set any empty answers to false
            questions.forEach {
                if (!answers.containsKey(it.first)) {
                    answers[it.first] = false
                }
            }
            view?.showResults()
            navigator.showVulnerabilityResult(answers)
        } else {
            showNextQuestion(true)
        }
    }

    override fun setQuestionnaire(questionnaire: LpgOrderModel.VulnerabilityQuestionnaire) {
        index = -1
        questions.clear()
        answers.clear()
        // Keeps each map's own iteration order, with the maps taken in list order.
        questionnaire.questions.forEach { it.forEach { questions.add(it.key to it.value) } }
        showNextQuestion(true)
    }

    override fun answerQuestion(key: String, value: Boolean) {
        answers[key] = value
    }

    private fun showNextQuestion(selectedValue: Boolean?) {
        index++
        if (index < 0 || questions.size <= index) {
            // this is invalid.
            return
        }
        val questionToShow = questions[index]
        view?.showQuestion(index, questionToShow.first, questionToShow.second, answers[questionToShow.first])
    }
}
