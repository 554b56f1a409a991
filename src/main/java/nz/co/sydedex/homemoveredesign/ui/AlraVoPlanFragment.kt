/*
 * Shows a plan-choice screen driven by an injected presenter: a heading, a subtitle, two condition
 * texts, and one selectable card per option of the question the presenter sends back. The fragment
 * attaches itself in onViewCreated and asks for info on every resume. The presenter then calls
 * back showInfo, showQuestion, showOffers and showError. The cards in plansContainer match the
 * question's options by index. Each tap updates the selection on screen and then saves a copy of
 * the question with the new selected flags. Rebuilding the cards also resets the two offer text
 * views and asks the presenter for offers, which showOffers writes into those views.
 */
package nz.co.sydedex.homemoveredesign.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import analytics.ScreenNavigator

import app.alravo.AlraVoRDPresenterBase
import app.alravo.AlraVoRDView
import app.markup.SpannedTextBuilder
import app.ui.ErrorStateFragment

import alravo.R.dimen as DimenIds
import alravo.R.id as IdRes
import alravo.R.layout as LayoutIds
import nz.co.brarora.appcommons.ui.StyledString
import nz.co.brarora.appcommons.ui.StyledText
import nz.co.brarora.appcommons.ui.errorView.ErrorView
import javax.inject.Inject
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDInfo
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDQuestion
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDQuestionOption
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDQuestionType
import nz.co.sydedex.homemoveredesign.domain.model.Offers

/**
 * The presenter drives this view through the AlraVoRDView callbacks below; the fragment itself
 * only builds views and reports taps.
 */
class AlraVoPlanFragment : ErrorStateFragment(), AlraVoRDView {

    companion object {
        fun create() = AlraVoPlanFragment()
    }

    /**
     * Both injected fields are lateinit, so reading them before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var presenter: AlraVoRDPresenterBase
    @Inject lateinit var helper: ScreenNavigator

    // region STATE //////////////////////////////
    private lateinit var title: TextView
    private lateinit var subtitle: TextView
    private lateinit var plansContainer: LinearLayout
    /**
     * Set from each question in showQuestion and read by updateSelection to choose between
     * toggling one card and keeping only one card selected.
     */
    private var multipleChoice = false
    /**
     * Set once in onViewCreated; saveSelection asserts it is non-null with !!.
     */
    private var planTypeKey: String? = null
    private lateinit var fixedCondition: TextView
    private lateinit var flexibleCondition: TextView
    /**
     * These hold the offer text of the last fixed-term option and the last flexible option seen in
     * showOptions, or null when the current question has no such option.
     */
    private var fixedOfferView: TextView? = null
    private var flexibleOfferView: TextView? = null
    private lateinit var planErrorView: ErrorView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(LayoutIds.choosePlan, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        title = view.findViewById(IdRes.title)
        subtitle = view.findViewById(IdRes.subtitle)
        plansContainer = view.findViewById(IdRes.plansContainer)
        fixedCondition = view.findViewById(IdRes.fixedCondition)
        flexibleCondition = view.findViewById(IdRes.flexibleCondition)
        planTypeKey = AlraVoRDQuestionType.PLAN_TYPE.key
        planErrorView = view.findViewById(IdRes.errorView)
        // Retry repeats the same load call that onResume makes.
        planErrorView.setRetryClickListener { presenter.loadAlraVoInfo() }

        presenter.attachView(this) // Start fragment business logic
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with attachView in onViewCreated, so each created view hierarchy is attached
        // exactly once.
        presenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the info is reloaded each time the screen comes back into view,
        // not only on first display.
        presenter.loadAlraVoInfo()
    }

    /**
     * Each styled substring is copied with a link action that passes the tapped text to
     * presenter.loadQuestion; the !! throws if the callback gets a null substring.
     */
    private fun buildConditionText(label: String, styledStringList: List<StyledString>): CharSequence? {
        val textBuilder = SpannedTextBuilder(requireContext()).useDefaultCategories()
        val styledConditions = styledStringList.map {
            it.copy(linkAction = { substring ->
                presenter.loadQuestion(substring!!)
            })
        }
        return textBuilder.buildText(StyledText(label, styledConditions))
    }

    // endregion ////////////////////////////////////////////////////////////////////////////////

    // region BASE VIEW ///////////////////////////////////////////////////////////////////////////
    override fun showInfo(info: AlraVoRDInfo) {
        title.text = info.titlesRD.choosePlanHeading
        subtitle.text = info.titlesRD.choosePlanDescription
        fixedCondition.text = buildConditionText(
            info.titlesRD.choosePlanConditionsFixed,
            info.titlesRD.choosePlanConditionsFixedSubstring
        )
        // ClickableSpans only react to taps with LinkMovementMethod set; the flexible condition is
        // assigned plain text and has no links.
        fixedCondition.movementMethod = LinkMovementMethod.getInstance()
        flexibleCondition.text = info.titlesRD.choosePlanConditionsFlexible
    }
    // endregion

    // region OPTIONS /////////////////////////////////////////////////////////////////////////////

    @SuppressLint("InflateParams")
    private fun showOptions(question: AlraVoRDQuestion) {
        // Clearing the old cards and offer references first stops a repeated question from adding
        // duplicate cards or keeping offer views that were removed.
        plansContainer.removeAllViews()
        fixedOfferView = null
        flexibleOfferView = null
        question.options.forEach { option ->
            val view = LayoutInflater.from(context).inflate(LayoutIds.choosePlanOption, null)
            view.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
            view.tag = option.title
            val optionTitle = view.findViewById<TextView>(IdRes.optionTitle)
            if (option.isFixedTerm) {
                fixedOfferView = view.findViewById(IdRes.offerText)
            } else {
                flexibleOfferView = view.findViewById(IdRes.offerText)
            }
            optionTitle.text = option.title
            // The card starts in the selection state stored in the model.
            setOptionSelected(view, option.selected)
            // Order matters: saveSelection reads isSelected from every card, so updateSelection
            // must run first.
            view.setOnClickListener {
                updateSelection(it)
                saveSelection(question)
            }
            plansContainer.addView(view)
        }
        plansContainer.invalidate()
        // Offers are requested only after the cards exist, so showOffers can find the offer text
        // views.
        presenter.loadOffers(false)
    }

    /**
     * Multiple choice flips only the tapped card. Single choice marks a child selected only when
     * it is the tapped view. With three cards and a tap on the second, the result is false, true,
     * false. Tapping an already selected card keeps it selected.
     */
    private fun updateSelection(view: View) {
        if (multipleChoice) {
            setOptionSelected(view, !view.isSelected)
        } else {
            for (index in 0 until plansContainer.childCount) {
                val child = plansContainer.getChildAt(index)
                setOptionSelected(child, child == view)
            }
        }
    }

    private fun setOptionSelected(view: View, selected: Boolean) {
        view.isSelected = selected
        // The checkbox and the card elevation mirror the view's isSelected flag.
        view.findViewById<CheckBox>(IdRes.checkBox).isChecked = selected
        val cardView = view.findViewById<ConstraintLayout>(IdRes.cardView)
        // Elevation is only updated while the fragment is attached to a context
        context?.resources?.getDimension(DimenIds.cardElevation)?.let { elevation ->
            cardView.elevation = if (selected) elevation else 0F
        }
    }

    /**
     * Relies on child i being the card for option i, which holds because showOptions adds cards in
     * options order. For example, options [A, B] with only card 1 selected give A false, B true.
     */
    private fun saveSelection(question: AlraVoRDQuestion) {
        val updatedOptions = question.options.mapIndexed { optionIndex, option ->
            option.copy(selected = plansContainer.getChildAt(optionIndex).isSelected)
        }
        val updatedQuestion = question.copy(options = updatedOptions)
        presenter.saveQuestion(planTypeKey!!, updatedQuestion)
    }

    /**
     * multipleChoice is set before the cards are built, so their click handlers use the current
     * question's mode.
     */
    override fun showQuestion(question: AlraVoRDQuestion) {
        multipleChoice = question.multipleChoice
        showOptions(question)
    }

    override fun showError(isError: Boolean) {
        planErrorView.visibility = if (isError) View.VISIBLE else View.GONE
    }

    /**
     * Offers are shown only when the question has both a fixed-term option and a flexible option;
     * otherwise nothing is written.
     */
    override fun showOffers(offers: Offers) {
        if (fixedOfferView != null && flexibleOfferView != null) {
            fixedOfferView?.visibility = View.VISIBLE
            flexibleOfferView?.visibility = View.VISIBLE
            fixedOfferView?.text = offers.fixedTerm.fullOfferString
            flexibleOfferView?.text = offers.flexibleTerm.fullOfferString
        }
    }
    // endregion //////////////////////////////////////////////////////////////////////////////
}
