/*
 * Shows the energy-type question as a column of selectable option cards and passes every change of
 * selection to the presenter. onViewCreated binds the views, fixes the question key and attaches
 * the fragment. onResume then selects that key, and the presenter answers through showInfo and
 * showQuestion. renderOptions builds one card per option. A click changes which cards are
 * selected, then saveSelection copies each card's state into the question and sends it to
 * answerQuestion. The error view's retry reloads the info and selects the key again.
 */
package nz.co.sydedex.homemoveredesign.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import analytics.ScreenNavigator
import app.alravo.AlraVoRDInfoView
import app.alravo.AlraVoRDPresenter
import app.ui.ErrorStateFragment
import alravo.R.dimen as Dimens
import alravo.R.drawable as Drawables
import alravo.R.id as IdRes
import alravo.R.layout as LayoutIds
import nz.co.brarora.appcommons.ui.errorView.ErrorView
import javax.inject.Inject
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDInfo
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDQuestion
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDQuestionOption
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDQuestionType

class EnergyTypeFragment : ErrorStateFragment(), AlraVoRDInfoView{
    @Inject lateinit var presenter: AlraVoRDPresenter
    @Inject lateinit var analyticsScreenTracker: ScreenNavigator

    /* Fields */
    private lateinit var questionTitle: TextView
    private lateinit var question: TextView
    private lateinit var questionsContainer: LinearLayout
    private lateinit var energyErrorView: ErrorView
    /**
     * Taken from each question shown; it decides whether a click toggles one card or makes the
     * clicked card the only selected one.
     */
    private var multipleChoice: Boolean = false
    /**
     * Set in onViewCreated. onResume, retry and saveSelection force-unwrap it, so they depend on
     * onViewCreated having run first.
     */
    private var questionKey: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(LayoutIds.energyTypeFragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with attachView in onViewCreated.
        presenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        presenter.selectKey(questionKey!!)
        presenter.setOfferIntro(false)
    }

    override fun setError(isError: Boolean) {
        energyErrorView.visibility = if (isError) View.VISIBLE else View.GONE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        questionTitle = view.findViewById(IdRes.questionTitle)
        question = view.findViewById(IdRes.question)
        questionsContainer = view.findViewById(IdRes.questionsContainer)

        questionKey = AlraVoRDQuestionType.ENERGY_TYPE.key

        energyErrorView = view.findViewById(IdRes.errorView)
        energyErrorView.setRetryClickListener {
            presenter.loadInfo()
            presenter.selectKey(questionKey!!)
        }

        // Attached only after all view fields are bound, since showInfo, showQuestion and setError
        // write to them.
        presenter.attachView(this)
    }

    override fun showInfo(info: AlraVoRDInfo) {
        questionTitle.text = info.titlesRD.chooseEnergyHeading
        question.text = info.titlesRD.chooseEnergyDescription
    }

    override fun showQuestion(question: AlraVoRDQuestion) {
        multipleChoice = question.multipleChoice
        renderOptions(question)
    }

    private fun saveSelection(question: AlraVoRDQuestion) {
        // Relies on child i of the container matching option i, which renderOptions keeps by
        // adding one card per option in order. For example, with three options where only the
        // second card is selected, the copy has selected false, true, false.
        val newQuestion = question.copy(options = question.options.mapIndexed { index, option ->
            option.copy(selected = questionsContainer.getChildAt(index).isSelected)
        })
        presenter.answerQuestion(questionKey!!, newQuestion)
    }

    private fun onOptionSelected(view: View) {
        // Multiple choice flips just the clicked card; single choice selects the clicked card and
        // clears every other one.
        if (multipleChoice) {
            setOptionSelected(view, !view.isSelected)
        } else {
            questionsContainer.children.forEach { setOptionSelected(it, it == view) }
        }
    }

    private fun setOptionSelected(view: View, selected: Boolean) {
        view.isSelected = selected
        view.findViewById<CheckBox>(IdRes.optionCheckBox).isChecked = selected
        view.findViewById<ConstraintLayout>(IdRes.optionCard)
                .apply {
                    // Without a context the elevation is left as it was, while the selected state
                    // and the checkbox still change.
                    val elevation = this@EnergyTypeFragment.context?.resources?.getDimension(Dimens.selectedElevation)
                    if (elevation != null) {
                        this.elevation = if (selected) elevation else 0f
                    }
                }
    }

    @SuppressLint("InflateParams")
    private fun renderOptions(question: AlraVoRDQuestion) {
        // Cleared first so that a repeated showQuestion leaves no old cards and child indices stay
        // aligned with the options.
        questionsContainer.removeAllViews()

        question.options.forEach {
            // Inflated with no parent, so layout params are set by hand before the card is added.
            val itemView = LayoutInflater.from(context).inflate(LayoutIds.questionOptionItem, null)
            itemView.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            itemView.tag = it.title

            val optionTitle = itemView.findViewById<TextView>(IdRes.questionOptionTitle)
            val energyImage = itemView.findViewById<ImageView>(IdRes.questionOptionImageView)

            optionTitle.text = it.title
            // Titles other than these three keep the layout's default image.
            when (it.title) {
                "Electricity" -> energyImage.setImageResource(Drawables.electricity)
                "Natural Gas" -> energyImage.setImageResource(Drawables.naturalGas)
                "Bottled Gas (LPG)" -> energyImage.setImageResource(Drawables.bottledGas)
            }
            setOptionSelected(itemView, it.selected)
            itemView.setOnClickListener { view ->
                onOptionSelected(view)
                // Saves the question as it was when the cards were rendered, with the selections
                // read afresh from the views.
                saveSelection(question)
            }
            questionsContainer.addView(itemView)
        }
        questionsContainer.invalidate()
    }

    companion object {
        fun create(): EnergyTypeFragment = EnergyTypeFragment()
    }
}
