/*
 * Presents a yes/no vulnerability questionnaire one question at a time, with the sequence driven
 * by an injected presenter. The questionnaire comes from the arguments bundle written by
 * newInstance and is read in onCreate. onViewCreated then wires the back and next buttons and the
 * toolbar, and attaches this fragment as the presenter's view. The presenter renders through
 * showQuestion and leaves through showResults. Each tapped answer is sent back to it with that
 * question's key.
 */
package nz.co.sydedex.lpg.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.resources.R.anim as AnimIds
import app.resources.R.layout as LayoutRes
import app.resources.R.string as StringRes
import app.resources.R.id as ViewIds
import app.ui.ErrorStateFragment
import com.dynatrace.android.callback.Callback
import javax.inject.Inject
import lpg.LpgQuestionnairePresenter
import lpg.QuestionnaireView
import nz.co.sydedex.lpg.domain.model.LpgOrderModel

class LpgQuestionnaireFragment : ErrorStateFragment(), QuestionnaireView {

    @Inject
    lateinit var presenter: LpgQuestionnairePresenter

    private lateinit var questionnaire: LpgOrderModel.VulnerabilityQuestionnaire

    private lateinit var questionView: View
    private lateinit var layoutContainer: FrameLayout
    private lateinit var backButton: View
    private lateinit var nextButton: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutRes.lpgQuestionnaire, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            activity?.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        questionView = view.findViewById(ViewIds.viewIdLowerH)
        layoutContainer = view.findViewById(ViewIds.viewIdX)
        backButton = view.findViewById<View>(ViewIds.viewIdLowerC).apply {
            setOnClickListener(::onBackButtonClicked)
        }
        nextButton = view.findViewById<View>(ViewIds.viewIdLowerJ).apply {
            setOnClickListener(::onNextButtonClicked)
        }
        setupToolbar()
        // onCreate runs before onViewCreated, so questionnaire is already set here. The presenter
        // receives this view before it receives the questionnaire.
        presenter.attachView(this)
        presenter.setQuestionnaire(questionnaire)
    }

    override fun showQuestion(index: Int, key: String, questionStr: String, selectedValue: Boolean?) {
        layoutContainer.removeAllViews()
        addQuestion(key, questionStr, selectedValue)
        // The first question, index 0, appears without animation. Each later one animates the
        // container after the old view has been removed.
        if (index > 0) {
            val animation = AnimationUtils.loadAnimation(view?.context, AnimIds.attrIdC)
            layoutContainer.startAnimation(animation)
        }
    }

    /**
     * Leaves through the activity's back handling, which pops this fragment when it was added to
     * the back stack.
     */
    override fun showResults() {
        activity?.onBackPressed()
    }

    private fun addQuestion(key: String, questionStr: String, selectedValue: Boolean?) {
        val context = requireContext()
        val questionView = LpgQuestionnaireView(context).apply {
            // The callback captures this question's key, so tapping yes sends answerQuestion(key,
            // true) to the presenter.
            val viewModel = LpgQuestionnaireView.QuestionnaireViewModel(questionStr, selectedValue) {
                presenter.answerQuestion(key, it)
            }
            setQuestionnaireViewModel(viewModel)
        }
        layoutContainer.addView(questionView)
    }

    private fun onBackButtonClicked(view: View) {
        Callback.onClick_enter(view)
        // The finally block pairs each enter call with an exit, even if the presenter throws.
        try {
            onBackClick(view)
        } finally {
            Callback.onClick_exit()
        }
    }

    private fun onNextButtonClicked(view: View) {
        Callback.onClick_enter(view)
        try {
            onNextClick(view)
        } finally {
            Callback.onClick_exit()
        }
    }

    private fun onBackClick(view: View) {
        presenter.goBack()
    }

    private fun onNextClick(view: View) {
        presenter.goNext()
    }

    private fun setupToolbar() {
        toolbar?.setTitle(StringRes.questionnaireTitle)
        // The cast throws if the host is not an AppCompatActivity. The up arrow enabled here is
        // handled in onOptionsItemSelected as a back press.
        val appCompatActivity = activity as AppCompatActivity
        appCompatActivity.setSupportActionBar(toolbar)
        appCompatActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    companion object {
        fun newInstance(questionnaire: LpgOrderModel.VulnerabilityQuestionnaire): LpgQuestionnaireFragment {
            val fragment = LpgQuestionnaireFragment()
            val bundle = Bundle()
            bundle.putSerializable("extra.questionnaire", questionnaire)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // The key matches the one written in newInstance. Without those arguments the non-null
        // cast fails, so this fragment must be created through newInstance.
        questionnaire = arguments?.getSerializable("extra.questionnaire") as LpgOrderModel.VulnerabilityQuestionnaire
    }

}
