/*
 * Collects a bank account number, an account holder name and a bank choice for a direct debit, and
 * hands them to the injected presenter when Next is tapped. onCreate reads the plan type from the
 * arguments, and onCreateView binds the views and wires validation before attaching itself to the
 * presenter. The presenter calls back through the DirectDebitSetupView methods:
 * showDirectDebitSetup supplies the bank list and notes, while showLoading and showError switch
 * between the form, a spinner and the error view. Three validity flags, updated by the input
 * listeners, the bank picker and state restore, together decide whether Next is enabled.
 */
package nz.co.sydedex.feature.bills.paymentoptions.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.R
import errors.ApiError
import app.ui.ErrorStateFragment
import app.ui.util.fadeIn
import app.ui.util.formatAndValidBankAccount as formatAndValidateBankAccount
import app.ui.util.setStyledText
import app.ui.util.showKeyboard
import app.paymentoptions.DirectDebitSetupPresenter
import app.paymentoptions.DirectDebitSetupView
import javax.inject.Inject
import nz.co.sydedex.feature.bills.paymentoptions.domain.datasource.PaymentOptionsApi
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.DirectDebitSetupModel
import analytics.AnalyticsLogger
import analytics.ScreenNavigator

class DirectDebitSetupFragment : ErrorStateFragment(), DirectDebitSetupView {

    private lateinit var planType: PaymentOptionsApi.BankFileFormat
    @Inject lateinit var presenter: DirectDebitSetupPresenter
    @Inject lateinit var navigator: ScreenNavigator
    @Inject lateinit var analyticsTracker: AnalyticsLogger
    private lateinit var layoutContainer: View
    private lateinit var bankAccountNumberEdit: EditText
    private lateinit var bankAccountNumberErrorText: TextView
    private lateinit var bankAccountNameEdit: EditText
    private lateinit var bankAccountNameLayout: View
    private lateinit var bankNameText: TextView
    private lateinit var nextButton: View
    private lateinit var backButton: View
    private lateinit var loadingView: View
    private lateinit var notesContainer: LinearLayout

    /**
     * Created on the first tap of the bank row and reused afterwards, so it outlives view
     * recreation and keeps its own selection.
     */
    private var bankListSheet: BankPickerSheet? = null
    /**
     * Position of the chosen bank in the picker list; -1 means no bank has been chosen yet.
     */
    private var selectedBankIndex: Int = -1

    /**
     * Set by the number callbacks, the name watcher and the bank picker or restore; read only by
     * updateNextButton.
     */
    private var accountNumberValid: Boolean = false
    private var accountNameValid: Boolean = false
    private var bankSelected: Boolean = false
    var isAccountNumberChecking: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Non-null cast, so the fragment must be built through newInstance; a missing argument
        // makes this cast throw.
        planType = arguments?.getSerializable("extra.plan.type") as PaymentOptionsApi.BankFileFormat
    }

    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_direct_debit_setup, container, false)
        bankAccountNumberEdit = view.findViewById(R.id.bankAccountNumberEdit)
        bankAccountNumberErrorText = view.findViewById(R.id.bankAccountNumberErrorText)
        // In the first callback, while isAccountNumberChecking is set, the verification error is
        // shown, the flag is cleared and the number is marked invalid, and the keyboard is
        // reopened after 500 ms so the number can be corrected; otherwise a true result hides the
        // error. The second callback's flag is taken directly as validity and shows the format
        // error when false.
        bankAccountNumberEdit.formatAndValidateBankAccount({
            if (isAccountNumberChecking) {
                showAccountNumberError(errorMessage = getString(R.string.bank_account_number_verification_error), isValid = false)
                isAccountNumberChecking = false
                accountNumberValid = false

                bankAccountNumberEdit.postDelayed({
                    bankAccountNumberEdit.showKeyboard()
                }, 500)
            } else if (it) {
                bankAccountNumberErrorText.visibility = View.GONE
                accountNumberValid = true
            }

            updateNextButton()
        }, {
            accountNumberValid = it
            showAccountNumberError(errorMessage = getString(R.string.bank_account_number_format_error), isValid = it)

            updateNextButton()
        })
        bankAccountNameEdit = view.findViewById(R.id.bankAccountNameEdit)
        bankAccountNameEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Only emptiness is checked, so a name of "  " (two spaces) counts as valid.
                accountNameValid = !TextUtils.isEmpty(s)
                updateNextButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        bankAccountNameLayout = view.findViewById(R.id.bankAccountNameLayout)
        bankNameText = view.findViewById(R.id.bankNameText)
        layoutContainer = view.findViewById(R.id.layoutContainer)
        nextButton = view.findViewById(R.id.nextButton)
        backButton = view.findViewById(R.id.backButton)
        loadingView = view.findViewById(R.id.loadingView)
        notesContainer = view.findViewById(R.id.notesContainer)

        setupToolbar()

        // Sends the raw field texts and the bank name exactly as displayed; the button is only
        // enabled while all three flags are true.
        nextButton.setOnClickListener {
            presenter.submitDirectDebit(
                planType, bankAccountNumberEdit.text.toString(), bankAccountNameEdit.text.toString(), bankNameText.text.toString())
        }
        backButton.setOnClickListener { fragmentManager?.popBackStack() }
        // actionButton belongs to the inherited error state and retries the presenter's load.
        actionButton?.setOnClickListener { presenter.onRetry() }
        // When the view is rebuilt while the fragment instance survives, the existing sheet is
        // told about the earlier choice again.
        if (selectedBankIndex > -1) bankListSheet?.selectBank(selectedBankIndex)

        // Attached last so that any callback the presenter makes finds the lateinit views already
        // bound.
        presenter.attachView(this)

        return view
    }

    private fun setupToolbar() {
        setHasOptionsMenu(true)
        // The host must be PaymentOptionsActivity; its isUpdate flag picks the update or setup
        // title.
        val activity = activity as PaymentOptionsActivity
        val actionBar = activity.supportActionBar
        actionBar?.setTitle(if (activity.isUpdate) R.string.direct_debit_update_title else R.string.direct_debit_setup_title)

    }

    private fun showAccountNumberError(isValid: Boolean, errorMessage: String?) {
        bankAccountNumberErrorText.visibility = if (isValid) View.GONE else View.VISIBLE
        if (isValid) {
            bankAccountNumberErrorText.text = ""
        } else {
            bankAccountNumberErrorText.text = errorMessage
        }
    }

    /**
     * For example, a valid number and name with no bank chosen gives true && true && false, so
     * Next stays disabled.
     */
    private fun updateNextButton() {
        nextButton.isEnabled =
            accountNumberValid && accountNameValid && bankSelected
    }

    override fun showDirectDebitSetup(directDebitSetupModel: DirectDebitSetupModel) {
        bankAccountNameLayout.setOnClickListener { view ->
            if (bankListSheet == null) {
                // On the first tap the sheet is built from the model's bank list; its callback
                // stores the name and index and marks the bank as selected.
                bankListSheet = BankPickerSheet.show(requireActivity(),
                    directDebitSetupModel.bankList, onItemClickListener = { i, bank ->
                        bankSelected = true
                        updateNextButton()
                        bankNameText.text = bank
                        selectedBankIndex = i
                    })
            } else {
                bankListSheet!!.show(requireActivity().supportFragmentManager,
                    "bottom_sheet")
            }
        }

        showNotes(directDebitSetupModel.directDebitNote)
    }

    /**
     * Restores the bank index and name; nothing is restored when no bank had been chosen (index
     * -1).
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        savedInstanceState?.apply {
            selectedBankIndex = getInt("extra.bank.index", -1)
            if (selectedBankIndex > -1) {
                bankListSheet?.selectBank(selectedBankIndex)
                bankNameText.text = getString("extra.bank.name", "")
                bankSelected = true
                updateNextButton()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("extra.bank.index", selectedBankIndex)
        // The state can be saved before onCreateView has run, so the name is only read once the
        // view exists.
        if (::bankNameText.isInitialized) outState.putString("extra.bank.name", bankNameText.text.toString())
    }

    override fun onRetry() {
        presenter.onRetry()
    }

    /**
     * The form and the spinner are shown alternately, never together.
     */
    override fun showLoading(loading: Boolean) {
        super.showLoading(loading)
        layoutContainer.visibility = if (loading) View.GONE else View.VISIBLE
        loadingView.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /**
     * Clears the container first so repeated calls don't stack duplicate notes. A note with
     * substrings becomes a text view with clickable links routed to presenter.openUrl; other notes
     * are shown as plain text.
     */
    private fun showNotes(directDebitNotes: List<DirectDebitSetupModel.DirectDebitNote>) {
        notesContainer.removeAllViews()
        directDebitNotes.forEach {
            val textView = TextView(context)
            if (!it.directDebitNoteSubstrings.isNullOrEmpty()) {
                textView.linksClickable = true
                textView.movementMethod = LinkMovementMethod.getInstance()
                textView.setStyledText(it.description, it.directDebitNoteSubstrings) { url ->
                    presenter.openUrl(url)
                }
            } else
                textView.text = it.description
            val params: LinearLayout.LayoutParams =
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

            // Dimension values are floats in pixels; toInt truncates, so 12.75 becomes 12.
            params.topMargin = requireContext().resources.getDimension(R.dimen.toolbar_text_padding).toInt()
            params.leftMargin = requireContext().resources.getDimension(R.dimen.content_padding).toInt()

            notesContainer.addView(textView, params)
        }
    }

    /**
     * The base error handling runs first; only with a non-null error is the form hidden and the
     * title and subtitle replaced with setup-specific text.
     */
    override fun showError(apiError: ApiError?) {
        super.showError(apiError)
        if (apiError != null) {
            layoutContainer.visibility = View.GONE
            showError(R.string.direct_debit_setup_error_title, R.string.direct_debit_setup_error_subtitle)
        }
    }

    /**
     * The inherited title, subtitle and error views are nullable, so each call is skipped when its
     * view is absent.
     */
    private fun showError(errorTitle: Int, errorSubtitle: Int) {
        titleView?.setText(errorTitle)
        subtitleView?.setText(errorSubtitle)
        errorView?.fadeIn()
    }

    companion object {
        /**
         * Stores the plan type under the key onCreate reads back.
         */
        fun newInstance(planType: PaymentOptionsApi.BankFileFormat): DirectDebitSetupFragment {
            return DirectDebitSetupFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("extra.plan.type", planType)
                }
            }
        }
    }
}
