/*
 * Shows one move question, chosen by a key passed in the fragment arguments, and writes the user's
 * answers back to the presenter as they change. The presenter is attached in onViewCreated, asked
 * to load the question on every onResume, and detached in onDestroyView. It answers through
 * showInfo for the title and showQuestion for the options. Each option becomes one inflated row in
 * a container. The row's selected flag and its detail text are the state that saveAnswers reads
 * back, matching rows to options by position.
 */
package nz.co.sydedex.alravo.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import analytics.AnalyticsLogger
import analytics.AnalyticsScreen
import app.ralnedex.AlraVoQuestionPresenter
import app.ralnedex.AlraVoQuestionView
import app.ui.ErrorStateFragment
import app.ui.util.addTextChangeListener
import javax.inject.Inject
import app.ui.util.hideKeyboard
import app.ui.util.setVisible
import app.ui.util.showKeyboard
import alravo.R.id as IdRes
import alravo.R.layout as LayoutIds
import nz.co.sydedex.alravo.domain.model.AlraVoInfo
import nz.co.sydedex.alravo.domain.model.AlraVoQuestion
import nz.co.sydedex.alravo.domain.model.AlraVoQuestionOption
import nz.co.sydedex.alravo.domain.model.AlraVoQuestionType

class AlraVoQuestionFragment : ErrorStateFragment(), AlraVoQuestionView {

    @Inject lateinit var presenter: AlraVoQuestionPresenter
    @Inject lateinit var analyticsEventTracker: AnalyticsLogger

    private lateinit var questionTitle: TextView
    private lateinit var questionsContainer: LinearLayout
    /**
     * Set from each loaded question; updateSelection reads it to decide whether a tap toggles one
     * row or picks exactly one.
     */
    private var multipleChoice: Boolean = false
    private var questionKey: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutIds.fragment_home_move_question, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        questionTitle = view.findViewById(IdRes.question_title)
        questionsContainer = view.findViewById(IdRes.questions_container)
        // Same key that newInstance writes; without it the later !! in onResume and saveAnswers
        // throws.
        questionKey = arguments?.getString("home_move_question")
        presenter.attachView(this)
    }

    override fun onResume() {
        super.onResume()
        // Runs before loading, so each return to this screen logs the screen view again.
        trackQuestionViewed()
        presenter.loadQuestion(questionKey!!)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }

    override fun showInfo(info: AlraVoInfo) {
        // Any key other than the three listed, including the access question, falls to the
        // prevent-access title.
        questionTitle.text = when (questionKey) {
            AlraVoQuestionType.ENERGY_TYPE.key -> info.titles.energyTypesTitle
            AlraVoQuestionType.MEDICAL_SUPPORT.key -> info.titles.medicalSupportTitle
            AlraVoQuestionType.DOG_ON_SITE.key -> info.titles.dogOnSiteTitle
            else -> info.titles.preventAccessTitle
        }
    }

    override fun showQuestion(question: AlraVoQuestion) {
        multipleChoice = question.multipleChoice
        renderOptions(question)
    }

    /**
     * Rebuilds the answer from the views rather than from a kept model. Row i is taken to belong
     * to option i, which holds because renderOptions clears the container and then adds rows in
     * option order.
     */
    private fun saveAnswers(question: AlraVoQuestion) {
        val options = question.options.mapIndexed { i, option ->
            val optionView = questionsContainer.getChildAt(i)
            val isSelected = optionView.isSelected
            val detailProvided = optionView.findViewById<EditText>(IdRes.option_detail).text.toString()
            option.copy(selected = isSelected, detailProvided = detailProvided)
        }
        presenter.saveQuestionAnswer(questionKey!!, question.copy(options = options))
    }

    private fun updateSelection(view: View, option: AlraVoQuestionOption) {
        if (multipleChoice) {
            // Multiple choice flips only the tapped row and leaves the others as they are.
            applySelection(view, !view.isSelected, option)
        } else {
            // Single choice visits every row and selects only the tapped one: with three rows and
            // the second tapped, rows 0 and 2 become unselected and row 1 selected.
            for (i in 0 until questionsContainer.childCount) {
                val child = questionsContainer.getChildAt(i)
                applySelection(child, child == view, option)
            }
        }
    }

    private fun applySelection(view: View, isSelected: Boolean, option: AlraVoQuestionOption) {
        // This flag is what saveAnswers later reads as the option's selected value.
        view.isSelected = isSelected
        val selectedMarker = view.findViewById<View>(IdRes.option_selected_marker)
        selectedMarker.setVisible(isSelected)
        val optionDetail = view.findViewById<View>(IdRes.option_detail_container)
        // The detail field shows only for a selected option that asks for detail, so deselecting
        // hides it.
        optionDetail.setVisible(isSelected && option.requiresDetail)
    }

    @SuppressLint("InflateParams")
    private fun renderOptions(question: AlraVoQuestion) {
        // Clearing first means a repeated showQuestion replaces the rows instead of appending a
        // second set.
        questionsContainer.removeAllViews()
        question.options.forEach { option ->
            val child = LayoutInflater.from(context).inflate(LayoutIds.item_home_move_question_option, null)
            // Inflated without a parent, so the row gets no layout params from the container;
            // these make it full width and as tall as its content.
            child.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            child.tag = option.title
            val optionTitle = child.findViewById<TextView>(IdRes.option_title)
            val detailLabel = child.findViewById<TextView>(IdRes.option_detail_label)
            val optionDetail = child.findViewById<EditText>(IdRes.option_detail)
            optionTitle.text = option.title
            option.detailLabel?.let { detailLabel.text = it }
            applySelection(child, option.selected, option)
            // Filled before the listener is added, so putting back the stored detail does not
            // trigger a save.
            optionDetail.setText(option.detailProvided)
            optionDetail.addTextChangeListener { saveAnswers(question) }
            child.setOnClickListener {
                // Selection is updated before saving so the saved answer carries the new state.
                updateSelection(it, option)
                saveAnswers(question)
                if (option.requiresDetail) {
                    optionDetail.requestFocus()
                    optionDetail.showKeyboard()
                } else {
                    it.hideKeyboard()
                }
            }
            questionsContainer.addView(child)
        }
        // Force redraw
        questionsContainer.invalidate()
    }

    private fun trackQuestionViewed() {
        // Keys with no branch below log nothing.
        if (context == null || questionKey == null)
            return
        when (questionKey) {
            AlraVoQuestionType.MEDICAL_SUPPORT.key -> analyticsEventTracker.logScreen(
                AnalyticsScreen.HOME_MOVE_MEDICAL_SUPPORT.screenName)
            AlraVoQuestionType.DOG_ON_SITE.key -> analyticsEventTracker.logScreen(
                AnalyticsScreen.HOME_MOVE_DOG_ON_SITE.screenName)
            AlraVoQuestionType.ENERGY_TYPE.key -> analyticsEventTracker.logScreen(
                AnalyticsScreen.HOME_MOVE_CHOOSE_ENERGY.screenName)
            AlraVoQuestionType.ACCESS.key -> analyticsEventTracker.logScreen(
                AnalyticsScreen.HOME_MOVE_PREVENT_METER_READING.screenName)
        }
    }

    companion object {
        fun newInstance(question: AlraVoQuestionType) =
            AlraVoQuestionFragment().apply {
                arguments = Bundle().apply {
                    // Stored under the same key onViewCreated reads.
                    putString("home_move_question", question.key)
                }
            }
    }
}
