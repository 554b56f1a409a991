/*
 * Shows the completion screen for a finished request. It inflates the layout in onCreateView,
 * binds the lateinit views and attaches itself to the presenter in onViewCreated, and calls
 * presenter.load() in onStart. The views must be bound before showStateInfo or setError use them.
 * showStateInfo fills the title, an optional reference number and a styled description that has
 * phone links, and setError shows or hides the error view.
 */
package app.eldevo

import android.os.Bundle
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.dependency.AlraVoRDDependency
import app.alravo.AlraVoRDStatePresenter
import app.alravo.AlraVoRDStateView
import app.markup.SpannedTextBuilder
import app.ui.ErrorStateFragment
import alravo.R.id as IdRes
import alravo.R.layout as LayoutIds
import alravo.R.string as StringIds
import javax.inject.Inject
import nz.co.brarora.appcommons.ui.StyledString
import nz.co.brarora.appcommons.ui.StyledText
import nz.co.brarora.appcommons.ui.errorView.ErrorView
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDState

class AlraVoDoneFragment : ErrorStateFragment(), AlraVoRDStateView {

    /**
     * Injected before use; nothing in this class assigns it, so reading it before injection
     * throws.
     */
    @Inject lateinit var presenter: AlraVoRDStatePresenter
    @Inject lateinit var dependency: AlraVoRDDependency

    private lateinit var alraVoDoneTitle: TextView
    private lateinit var alraVoDoneReferenceNumber: TextView
    private lateinit var alraVoDoneDescription: TextView
    private lateinit var doneErrorView: ErrorView

    override fun showStateInfo(state: AlraVoRDState) {
        alraVoDoneTitle.text = state.topTitle
        // A blank or whitespace-only reference id hides the row with GONE, so it takes no layout
        // space; otherwise the id is formatted into the string resource.
        val isReferenceIdVisible = state.referenceId.isNotBlank()
        if (isReferenceIdVisible) {
            alraVoDoneReferenceNumber.visibility = View.VISIBLE
            alraVoDoneReferenceNumber.text = getString(StringIds.home_move_done_reference_number, state.referenceId)
        } else alraVoDoneReferenceNumber.visibility = View.GONE
        // Styled substrings from nextStep go first, then those for the questions text, and both
        // are passed with the joined description to SpannedTextBuilder.
        val styledSubStings = ArrayList<StyledString>()

        state.nextStepSubstrings.forEach {
            styledSubStings.add(it)
        }
        state.questionsDescriptionSubstrings.forEach {
            styledSubStings.add(it)
        }
        // The description after nextStep and a blank line is chosen in order: TortaNo, then
        // bill credit (each only if its offer flag is set and text non-empty), else questions.
        val finalHeading = SpannedTextBuilder(requireActivity()).buildText(
            StyledText(
                if (state.pshOffer && state.tortanoDescription.isNotEmpty())
                    state.nextStep + "\n\n" + state.tortanoDescription
                else if (state.oneOffOffer && state.billCreditDescription.isNotEmpty())
                    state.nextStep + "\n\n" + state.billCreditDescription
                else state.nextStep + "\n\n" + state.questionsDescription,
            styledSubStings))
        // The description is built before the view is updated, so the view receives the finished
        // styled text in one step.
        alraVoDoneDescription.text = finalHeading
        // This must run after the text is set, because Linkify turns phone numbers in the current
        // text into tappable links.
        Linkify.addLinks(alraVoDoneDescription, Linkify.PHONE_NUMBERS);
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(LayoutIds.fragment_home_move_done, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Called on every start, so the data is requested again each time the fragment returns to
        // the foreground.
        presenter.load()
    }

    override fun setError(isError: Boolean) {
        // The error view is visible only while isError is true.
        doneErrorView.visibility = if (isError) View.VISIBLE else View.GONE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        alraVoDoneTitle = view.findViewById(IdRes.home_move_done_title)
        alraVoDoneReferenceNumber = view.findViewById(IdRes.home_move_done_reference_number)
        alraVoDoneDescription = view.findViewById(IdRes.home_move_done_description)
        doneErrorView = view.findViewById(IdRes.error_view)
        // Retry reruns the same load that onStart triggers.
        doneErrorView.retryClickListener = { presenter.load() }

        // Attached last, after every view field is bound.
        presenter.attachView(this)
    }

}
