/*
 * Renders one yes/no question as a framed view whose two options act as a single-choice pair.
 * setQuestionnaireViewModel shows the title, installs the click handlers and restores any earlier
 * answer. Each tap updates which option is highlighted, then reports the choice through the
 * model's callback.
 */
package nz.co.sydedex.lpg.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.dynatrace.android.callback.Callback
import databinding.LpgQuestionnaireViewBinding

class LpgQuestionnaireView constructor(context: Context) : FrameLayout(context) {

    private var selectedItemView: View? = null
    /**
     * Inflated into this FrameLayout at construction, so the child views exist before any model is
     * set.
     */
    private val binding: LpgQuestionnaireViewBinding = LpgQuestionnaireViewBinding.inflate(LayoutInflater.from(context), this, true)

    fun setQuestionnaireViewModel(questionnaireViewModel: QuestionnaireViewModel) {
        binding.titleText.text = questionnaireViewModel.title
        binding.yesText.setOnClickListener {
            onYesClicked(questionnaireViewModel, it)
        }
        binding.noText.setOnClickListener {
            onNoClicked(questionnaireViewModel, it)
        }
        // A null selectedValue leaves both options unselected. True highlights yes and false
        // highlights no.
        questionnaireViewModel.selectedValue?.apply {
            if (this) {
                binding.yesText.isSelected = true
                selectedItemView = binding.yesText
            } else {
                binding.noText.isSelected = true
                selectedItemView = binding.noText
            }
        }
    }

    private fun onYesClicked(viewModel: QuestionnaireViewModel, view: View) {
        Callback.onClick_enter(view)
        try {
            selectYes(viewModel)
        } finally {
            Callback.onClick_exit()
        }
    }

    private fun onNoClicked(viewModel: QuestionnaireViewModel, view: View) {
        Callback.onClick_enter(view)
        try {
            selectNo(viewModel)
        } finally {
            Callback.onClick_exit()
        }
    }

    private fun selectYes(viewModel: QuestionnaireViewModel) {
        setSelectedItemView(binding.yesText)
        // The listener fires on every tap, even when yes was already selected and the highlight
        // did not change.
        viewModel.onItemSelectedListener.invoke(true)
    }

    private fun selectNo(viewModel: QuestionnaireViewModel) {
        setSelectedItemView(binding.noText)
        viewModel.onItemSelectedListener.invoke(false)
    }

    private fun setSelectedItemView(currentItemView: View) {
        // Example: with yes highlighted, tapping no clears yes, highlights no and records no as
        // current. Tapping yes while it is already current changes nothing here.
        if (selectedItemView == currentItemView) {
            return
        }
        selectedItemView?.isSelected = false
        currentItemView.isSelected = true
        selectedItemView = currentItemView
    }

    data class QuestionnaireViewModel(
        val title: String,
        val selectedValue: Boolean?,
        val onItemSelectedListener: (isYes: Boolean) -> Unit
    )
}
