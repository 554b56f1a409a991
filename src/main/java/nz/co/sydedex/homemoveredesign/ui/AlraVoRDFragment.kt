/*
 * Shows three yes/no property questions (access, medical support, dog on site) as rows of tappable
 * option cards and sends every change of answer to the presenter. onStart calls loadContent, and
 * the view callbacks showInfo, showFirstQuestion, showSecondQuestion and showQuestionDetail fill
 * the title texts and one options container each, the containers through populateOptions. A tap
 * selects that card alone in its container, records the question key in answers, and submitAnswer
 * rebuilds the question from the card states and detail text, then passes it to
 * presenter.saveAnswer with a completeness flag. The access question can open a free-text detail
 * field, and edits to that field also resubmit. The views are bound in onViewCreated before
 * attachView, because every callback writes to the lateinit view fields.
 */
package nz.co.sydedex.homemoveredesign.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.alravo.AlraVoQuestionPresenterBase
import app.alravo.AlraVoView
import app.ui.ErrorStateFragment
import app.ui.util.addTextChangeListener
import app.ui.util.contextDpToPxInt
import app.ui.util.getScreenWidth
import app.ui.util.hideKeyboard
import app.ui.util.showKeyboard
import analytics.ScreenNavigator
import com.dynatrace.android.callback.Callback
import alravo.R
import nz.co.brarora.appcommons.ui.errorView.ErrorView
import javax.inject.Inject
import nz.co.sydedex.alravo.domain.model.YesNoOption
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDInfo
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDQuestion
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDQuestionOption
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDQuestionType

/***********************************************************************************
 * Home move question fragment.
 * Asks the property information questions (medical support, dog on site, access).
 ***********************************************************************************/
class AlraVoRDFragment : ErrorStateFragment(), AlraVoView {
    companion object {
        fun create() = AlraVoRDFragment()
    }

    @Inject lateinit var presenter: AlraVoQuestionPresenterBase
    @Inject lateinit var helper: ScreenNavigator
    private lateinit var title: TextView
    private lateinit var medicalQuestion: TextView
    private lateinit var dogQuestion: TextView
    private lateinit var accessQuestion: TextView
    private lateinit var detailLabel: TextView
    private lateinit var detailView: EditText
    private lateinit var detailContainer: LinearLayout
    private lateinit var medicalOptionsContainer: LinearLayout
    private lateinit var dogOptionsContainer: LinearLayout
    private lateinit var accessOptionsContainer: LinearLayout
    private lateinit var questionErrorView: ErrorView
    /**
     * Only the keys matter: values are only ever set to true, and isComplete just counts distinct
     * question keys.
     */
    private val answers: HashMap<String, Boolean> = hashMapOf() // key=question type key, value=answered

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View? {
        return inflater.inflate(R.layout.rd_fragment_home_move, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        title = view.findViewById(R.id.alravo_title)
        medicalQuestion = view.findViewById(R.id.medical_question)
        dogQuestion = view.findViewById(R.id.dog_question)
        accessQuestion = view.findViewById(R.id.access_question)
        medicalOptionsContainer = view.findViewById(R.id.medical_options)
        dogOptionsContainer = view.findViewById(R.id.dog_options)
        accessOptionsContainer = view.findViewById(R.id.access_options)
        detailLabel = view.findViewById(R.id.detail_label)
        detailView = view.findViewById(R.id.detail)
        detailContainer = view.findViewById(R.id.detail_container)
        questionErrorView = view.findViewById(R.id.error)
        // Retry requests all content again; loadInfo clears the error state first.
        questionErrorView.setRetryClickListener { loadContent() }
        // Attached only after every view field is bound, since the presenter's view callbacks
        // write to those fields.
        presenter.attachView(this)
    }

    @SuppressLint("InflateParams")
    private fun populateOptions(question: AlraVoRDQuestion, questionType: String,
                                optionsContainer: ViewGroup) {
        // Clearing first stops a reload (onStart again or a retry) from adding a second set of
        // cards.
        optionsContainer.removeAllViews()
        question.options.forEach { option ->
            val inflater = LayoutInflater.from(context)
            val optionView = inflater.inflate(R.layout.rd_alravo_option_item, null)
            val optionTitle = optionView.findViewById<TextView>(R.id.title)
            optionView.layoutParams = LinearLayout.LayoutParams(getOptionWidth(), WRAP_CONTENT)
            optionView.tag = option.title
            optionTitle.text = option.title
            setOptionSelected(optionView, option.selected)
            // A preselected YES counts the question as answered straight away, while a preselected
            // NO counts only once the user taps an option.
            if (option.title == YesNoOption.YES.title && option.selected) {
                answers[questionType] = true
            }

            optionView.setOnClickListener { view ->
                Callback.onClick_enter(view)
                try {
                    // This must run before submitAnswer, which reads each card's isSelected state
                    // by index.
                    refreshOptions(view, optionsContainer)
                    answers[questionType] = true

                    if (questionType == AlraVoRDQuestionType.ACCESS.key) {
                        if (option.title == YesNoOption.NO.title) {
                            // Picking NO empties any detail text; if a text listener is already
                            // attached, this edit also resubmits.
                            detailView.setText("") // clear the detail text
                        }

                        if (option.requiresDetail) {
                            detailLabel.text = "Please tell us what"
                            detailContainer.visibility = View.VISIBLE
                            // Each edit resubmits, so the saved detail and the completeness flag
                            // follow the text. The label is hidden while the field is empty
                            // because the hint already shows the same words.
                            detailView.addTextChangeListener {
                                detailLabel.visibility = if (it.isEmpty()) View.INVISIBLE else View.VISIBLE
                                submitAnswer(question, questionType, optionsContainer)
                            }
                            detailView.run { hint = detailLabel.text }
                            detailView.run { requestFocus() }
                            detailView.showKeyboard()
                        } else {
                            // With the container gone, isDetailValid returns true whatever text
                            // remains.
                            detailContainer.visibility = View.GONE
                            view.hideKeyboard()
                        }
                    }

                    submitAnswer(question, questionType, optionsContainer)
                } finally {
                    Callback.onClick_exit()
                }
            }
            optionsContainer.addView(optionView)
        }

        optionsContainer.invalidate()
    }

    private fun getOptionWidth(): Int {
        // Two cards fit per row: half the screen width less contextDpToPxInt(24). For example, a
        // 1080 px screen with the helper returning 72 gives a card width of 540 - 72 = 468 px.
        return (getScreenWidth(requireActivity()) / 2) - requireActivity().contextDpToPxInt(24)
    }

    private fun refreshOptions(selectedOption: View, optionsContainer: ViewGroup) {
        for (i in 0 until optionsContainer.childCount) {
            val option = optionsContainer.getChildAt(i)
            // The match is by view reference, so exactly one card ends up selected, or none if the
            // view is not a child.
            setOptionSelected(option, option == selectedOption)
        }
    }

    private fun setOptionSelected(optionView: View, selected: Boolean) {
        optionView.isSelected = selected
        val check = optionView.findViewById<CheckBox>(R.id.check)
        check.isChecked = selected

        val container = optionView.findViewById<View>(R.id.container) as ConstraintLayout
        // The elevation is only set while a context is attached; otherwise the card keeps its
        // current elevation.
        context?.resources?.getDimension(R.dimen.elevation)?.let { elevation ->
            container.elevation = if (!selected) 0f else elevation
        }
    }

    private fun submitAnswer(question: AlraVoRDQuestion, questionType: String, optionsContainer: ViewGroup) {
        // The index pairing needs the child order to match question.options, which populateOptions
        // ensures by adding cards in list order. The current detail text is copied onto every
        // option, not only the selected one.
        val questionOptions = question.options.mapIndexed { index, option ->
            option.copy(selected = optionsContainer.getChildAt(index).isSelected, detailProvided = detailView.text.toString())
        }
        presenter.saveAnswer(questionType, question.copy(options = questionOptions), isComplete())
    }

    private fun isComplete(): Boolean {
        // For example, with access and medical answered but the dog question untouched, the size
        // is 2 and the result is false even if the detail is filled in.
        return answers.size == 3 && isDetailValid()
    }

    private fun isDetailValid(): Boolean {
        // The detail counts as valid when the field is hidden; when it is visible, it is valid
        // only if it holds text.
        return if (detailContainer.visibility == View.VISIBLE) detailView.text.isNotEmpty() else true
    }

    override fun onStart() {
        super.onStart()
        // The content is requested again each time the fragment starts, so returning to it reloads
        // the questions and titles.
        loadContent()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun setError(isError: Boolean) {
        // GONE rather than INVISIBLE, so the error view takes no space while hidden.
        questionErrorView.visibility = if (isError) View.VISIBLE else View.GONE
    }

    private fun loadContent() {
        // The four requests are independent, and each answer arrives through its own view
        // callback.
        presenter.loadInfo()
        presenter.loadAccessQuestion()
        presenter.loadMedicalQuestion()
        presenter.loadDogQuestion()
    }

    override fun showInfo(info: AlraVoRDInfo) {
        title.text = info.titlesRD.propertyInformationHeading
        medicalQuestion.text = info.titlesRD.medicalSupport
        dogQuestion.text = info.titlesRD.dogOnsite
        accessQuestion.text = info.titlesRD.preventAccess
    }

    override fun showFirstQuestion(question: AlraVoRDQuestion) {
        populateOptions(question, AlraVoRDQuestionType.ACCESS.key, accessOptionsContainer)
        // This restores a saved detail answer: when a selected option carries detail text, the
        // field is shown and refilled. Refilling it before any tap attaches no listener, so
        // nothing is resubmitted.
        question.options.forEach { option ->
            if (option.selected && option.detailProvided.isNotEmpty()) {
                detailContainer.visibility = View.VISIBLE
                detailView.setText(option.detailProvided)
            }
        }
    }

    override fun showSecondQuestion(question: AlraVoRDQuestion) {
        // The medical options go into their own container under the MEDICAL_SUPPORT key, so
        // answers counts this question apart from the others.
        populateOptions(question, AlraVoRDQuestionType.MEDICAL_SUPPORT.key, medicalOptionsContainer)
    }

    override fun showQuestionDetail(question: AlraVoRDQuestion) {
        // The dog options use the DOG_ON_SITE key, the third distinct key that isComplete counts.
        populateOptions(question, AlraVoRDQuestionType.DOG_ON_SITE.key, dogOptionsContainer)
    }
}
