/*
 * Runs a feedback form screen whose contents and states are pushed in by a presenter through the
 * FeedbackView callbacks. Once the view exists, the fragment binds its widgets, sets up the
 * toolbar and listeners, and attaches itself to the presenter. onResume then calls onActivate. The
 * template fills two radio groups whose buttons carry option ids in their tags. A submit from
 * either the send button or the menu item reads those tags and the text, and passes them on only
 * when all three are non-blank. The send button and menu item are enabled together as the text
 * changes, and back presses are tracked before normal back handling continues.
 */
package app.feedback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import analytics.AnalyticsEventParameter
import errors.ApiError
import app.ui.ErrorStateFragment
import app.ui.util.addTextChangeListener
import app.ui.util.setVisible
import feedback.BasePresenter
import feedback.FeedbackView
import javax.inject.Inject
import nz.co.brarora.appcommons.ui.loadingbutton.LoadingButton
import nz.co.sydedex.feature.account.feedback.domain.model.FeedbackConfirmation
import nz.co.sydedex.feature.account.licenseattribution.view.LicenseAttributionActivity
import nz.co.sydedex.feature.account.feedback.domain.model.FeedbackTemplate
import res.R
import ui.snackbar.CustomSnackbar
import ui.snackbar.SnackbarType

class FeedbackFragment : ErrorStateFragment(), FeedbackView {

    @Inject
    lateinit var presenter: BasePresenter

    private lateinit var description: TextView
    private lateinit var contentContainer: View
    private lateinit var feedbackEditText: EditText
    private lateinit var feedbackTypeRadioGroup: RadioGroup
    private lateinit var contactMethodRadioGroup: RadioGroup
    private lateinit var sendButton: LoadingButton
    private lateinit var openSourceLicensesButton: View
    private lateinit var progressContainer: View

    /**
     * Stays null until the options menu is prepared, so every use is a safe call; any enable
     * change made before then reaches only the send button.
     */
    private var sendMenuItem: MenuItem? = null
    private var confirmationDialog: AlertDialog? = null

    init {
        // Called in init so the menu callbacks below are active for this fragment from its first
        // lifecycle step.
        setHasOptionsMenu(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is passed as lifecycle owner, so the callback is active only while the
        // fragment is started and is removed when it is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressCallback)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        sendMenuItem = menu.findItem(R.id.send_feedback_menu_item)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.send_feedback_menu, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_feedback, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        description = view.findViewById(R.id.feedback_description)
        contentContainer = view.findViewById(R.id.content_container)
        feedbackEditText = view.findViewById(R.id.feedback_edit_text)
        feedbackTypeRadioGroup = view.findViewById(R.id.feedback_type_radio_group)
        contactMethodRadioGroup = view.findViewById(R.id.contact_method_radio_group)
        sendButton = view.findViewById(R.id.feedback_send_button)
        openSourceLicensesButton = view.findViewById(R.id.open_source_licenses_button)
        progressContainer = view.findViewById(R.id.content_container)

        setupToolbar()
        setupListeners()
        // Attaching comes after the views are bound and listeners set, so any view callback the
        // presenter makes from here finds the lateinit fields initialised.
        presenter.attachView(this)

        // Ensure button is disabled initially 100ms after view is created.
        sendButton.postDelayed({ disableSendButton() }, 100)
    }

    override fun onRetry() {
        presenter.onRetryClicked()
    }

    override fun showConfirmation(data: FeedbackConfirmation) {
        activity?.let { activity ->
            confirmationDialog = AlertDialog.Builder(activity)
                .setTitle(data.title)
                .setMessage(data.confirmation)
                .setOnCancelListener { presenter.onCloseClicked() }
                .setPositiveButton(android.R.string.ok) { _, _ -> presenter.onCloseClicked() }
                .create()
            // Both cancelling the dialog and pressing OK end in presenter.onCloseClicked, so every
            // way of dismissing it is reported.
            confirmationDialog?.show()
        }
    }

    override fun setLoading(isLoading: Boolean) {
        // On true the button shows its loading state and the text and menu item are locked. On
        // false the menu item is re-enabled even if the text is blank, but trySubmitFeedback and
        // submitFeedback still block an empty submit.
        when (isLoading) {
            true -> setLoadingState()
            false -> setDefaultState()
        }
    }

    override fun showTemplate(data: FeedbackTemplate) {
        contentContainer.setVisible(true)
        description.text = data.description
        feedbackEditText.hint = data.placeholder
        populateOptions(feedbackTypeRadioGroup, data.types)
        populateOptions(contactMethodRadioGroup, data.contactTypes)
    }

    override fun showLoading(isLoading: Boolean) {
        super.showLoading(isLoading)

        // Only true hides the form; false leaves visibility alone, and showTemplate is what makes
        // the content visible again.
        if (isLoading) {
            contentContainer.setVisible(false)
        }
    }

    override fun onError(error: ApiError?) {
        super.onError(error)
        // A null error is still passed to the superclass but leaves the form visible.
        error?.let { contentContainer.setVisible(false) }
    }

    override fun showSubmitError() {
        // The cast throws if the host is not an AppCompatActivity, and requireView throws if this
        // runs after the view is destroyed.
        val activity = requireActivity() as AppCompatActivity
        val view = requireView()
        val message = getString(R.string.failure_unknown_message)
        CustomSnackbar.CustomSnackbarBuilder(
            activity = activity,
            view = view,
            type = SnackbarType.TEXT_BUTTON,
            message = message,
            iconId = R.drawable.ic_toast_generic_error
        )
            .build()
            .show()
    }

    override fun onResume() {
        super.onResume()
        presenter.onActivate()
    }

    private fun setupToolbar() {
        val activity = activity as AppCompatActivity

        toolbar?.setTitle(R.string.account_feedback_title)
        activity.setSupportActionBar(toolbar)

        activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun updateSendState(newFeedbackText: String) {
        // isNotBlank treats whitespace as empty, so "   " disables sending while " a" enables it.
        val isTextValid = newFeedbackText.isNotBlank()
        sendButton.isEnabled = isTextValid
        sendMenuItem?.isEnabled = isTextValid
    }

    private fun populateOptions(radioGroup: RadioGroup, optionTypes: List<FeedbackTemplate.OptionType>) {
        radioGroup.removeAllViews()

        // If several options are marked selected, the last one in the list wins, because each
        // match overwrites this value.
        var selectedId: Int? = null
        val buttons = optionTypes.map {
            createOptionButton(it).also { radioButton ->
                if (it.isSelected) selectedId = radioButton?.id
            }
        }

        buttons.forEach { radioButton ->
            radioGroup.addView(radioButton)
        }

        // The group is checked only after every button has been added, so the id it looks up
        // belongs to a child it already holds.
        selectedId?.let { radioGroup.check(it) }
    }

    private fun createOptionButton(optionType: FeedbackTemplate.OptionType): RadioButton? =
        (activity?.layoutInflater
            ?.inflate(R.layout.feedback_type_button, null, false) as? RadioButton)
            ?.apply {
                setText(optionType.title, TextView.BufferType.NORMAL)
                tag = optionType.id
                // A generated id keeps each button distinct for checkedRadioButtonId, while the
                // option's own id travels in the tag for submitFeedback.
                id = View.generateViewId()
            }

    private fun setupListeners() {
        feedbackEditText.addTextChangeListener { updateSendState(it) }
        sendButton.setOnClickListener { submitFeedback() }
        openSourceLicensesButton.setOnClickListener {
            startActivity(android.content.Intent(requireContext(), LicenseAttributionActivity::class.java))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                presenter.trackCallToAction(AnalyticsEventParameter.CTA_PROFILE_BACK)
                presenter.onBackClicked()
                true
            }
            // Returns false when the send button is disabled, so the menu event is not consumed
            // and no submit happens.
            R.id.send_feedback_menu_item -> trySubmitFeedback()
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun trySubmitFeedback(): Boolean = when {
        sendButton.isEnabled -> {
            submitFeedback()
            true
        }
        else -> false
    }

    private fun disableSendButton() {
        sendButton.isEnabled = false
        sendMenuItem?.isEnabled = false
    }

    private fun submitFeedback() {
        // When nothing is checked, checkedRadioButtonId is -1, so findViewById gives null and the
        // id becomes null, which the guard below rejects.
        val optionId = feedbackTypeRadioGroup
            .findViewById<RadioButton>(feedbackTypeRadioGroup.checkedRadioButtonId)?.tag as? String

        val contactMethod = contactMethodRadioGroup
            .findViewById<RadioButton>(contactMethodRadioGroup.checkedRadioButtonId)?.tag as? String

        val feedbackText = feedbackEditText.text.toString()

        // All three values must be non-blank; otherwise the click is ignored with no message to
        // the user.
        if (optionId.isNullOrBlank() || contactMethod.isNullOrBlank() || feedbackText.isBlank()) {
            return
        }

        presenter.submitFeedback(optionId, contactMethod, feedbackText)
    }

    private fun setLoadingState() {
        sendButton.startLoading()
        sendMenuItem?.isEnabled = false
        feedbackEditText.isEnabled = false
    }

    private fun setDefaultState() {
        sendButton.stopLoading()
        sendMenuItem?.isEnabled = true
        feedbackEditText.isEnabled = true
    }

    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            presenter.trackCallToAction(AnalyticsEventParameter.CTA_PROFILE_BACK)
            // The callback disables itself before calling onBackPressed, so the dispatcher skips
            // it and runs the next handler or the default back behaviour instead of re-entering
            // this one.
            isEnabled = false
            activity?.onBackPressed()
        }
    }
}
