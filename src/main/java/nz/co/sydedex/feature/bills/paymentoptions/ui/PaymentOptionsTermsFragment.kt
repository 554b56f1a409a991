/*
 * Runs one screen of a direct debit flow that a presenter drives through the view callbacks this
 * fragment implements. newInstance packs the plan type and info model into the arguments, and
 * onCreate unpacks them. onViewCreated binds the views, reads the host activity's update flag and
 * forwards list taps to the presenter. It then attaches itself to the presenter and passes it the
 * info model. The presenter answers through setLoading, showTermsAndConditions, setSubmitEnabled,
 * showSubmitted and showSetupError, and those callbacks use the view fields bound just before.
 */
package nz.co.sydedex.feature.bills.paymentoptions.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import analytics.AnalyticsLogger
import analytics.ScreenNavigator

import app.paymentoptions.AutoPayDirectDebitPresenter
import app.paymentoptions.AutoPayDirectDebitView
import app.billing.ui.PaymentOptionsDialogModel
import app.billing.ui.TermsAdapter
import app.billing.ui.TermsViewModel
import app.ui.ErrorStateFragment

import resources.R.drawable as IconRes
import resources.R.id as IdRes
import resources.R.layout as LayoutRes
import resources.R.string as StringRes
import javax.inject.Inject

import nz.co.sydedex.feature.bills.paymentoptions.domain.datasource.PaymentOptionsApi
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.AutoPayDirectDebitInfoModel

/**
 * Terms step of the direct debit flow: lists the terms, lets the presenter enable submit, and
 * reports the outcome in a bottom sheet dialog. Wording switches between setup and update via
 * isUpdate.
 */
class PaymentOptionsTermsFragment : ErrorStateFragment(), AutoPayDirectDebitView {

    /**
     * Filled in onCreate from the argument stored under "extra.plan.type".
     */
    private lateinit var planType: PaymentOptionsApi.BankFileFormat

    /**
     * Filled in onCreate and handed to the presenter once the views are ready.
     */
    private lateinit var directDebitInfoModel: AutoPayDirectDebitInfoModel

    @Inject
    lateinit var analyticsTracker: ScreenNavigator

    @Inject
    lateinit var eventTracker: AnalyticsLogger

    private lateinit var recyclerView: RecyclerView

    private lateinit var layoutContainer: View

    private lateinit var backBtn: View

    private lateinit var submitBtn: View

    private lateinit var submitPb: View

    private val termsAdapter = TermsAdapter()

    @Inject
    lateinit var presenter: AutoPayDirectDebitPresenter

    /**
     * Keeps the latest dialog so that its button handler can dismiss it; each new dialog replaces
     * the reference.
     */
    private var bottomSheet: PaymentOptionsDialog? = null

    /**
     * Stays false until configureActionBar copies the host activity's flag, and it picks every
     * title and message between the setup and update wording.
     */
    private var isUpdate = false

    /**
     * Shows the success sheet; its button dismisses the sheet and then lets the presenter move on
     * with onContinue.
     */
    override fun showSubmitted() {
        layoutContainer.visibility = View.VISIBLE
        val model = PaymentOptionsDialogModel(
            if (isUpdate) StringRes.directDebitUpdatedTitle else StringRes.directDebitSetupSuccessTitle,
            titleString = getString(StringRes.directDebitSuccessSubtitle),
            subtitleString = getString(StringRes.directDebitSuccessMessage),
            buttonTextString = getString(StringRes.successDialogButton),
            headIconId = IconRes.successIcon
        ) {
            bottomSheet?.dismiss()
            presenter?.onContinue()
        }
        bottomSheet = PaymentOptionsDialog.create(model, requireContext(), requireFragmentManager()) {}
        // Taps outside and the back key cannot close the sheet, so leaving it goes through the
        // button handler above.
        bottomSheet?.isCancelable = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both casts are to non-null types, so building the fragment without newInstance's
        // arguments throws here.
        planType = arguments?.getSerializable("extra.plan.type") as PaymentOptionsApi.BankFileFormat
        directDebitInfoModel = arguments?.getSerializable("extra.info") as AutoPayDirectDebitInfoModel
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(LayoutRes.fragmentTerms, container, false)
    }

    /**
     * Shows exactly one of the progress indicator and the submit button at a time.
     */
    override fun setLoading(isLoading: Boolean) {
        submitPb.visibility = if (isLoading) View.VISIBLE else View.GONE
        submitBtn.visibility = if (isLoading) View.GONE else View.VISIBLE
    }

    override fun showSetupError(errorType: PaymentOptionsApi.SetupErrorType?) {
        // A null error type returns early and shows nothing.
        when (errorType ?: return) {
            // Shows the setup or update failure sheet; its button dismisses it and pops back to
            // the previous screen.
            PaymentOptionsApi.SetupErrorType.UNSUCCESSFUL -> {
                val model = PaymentOptionsDialogModel(
                    if (isUpdate) StringRes.updateErrorTitle else StringRes.setupErrorTitle,
                    titleString = getString(if (isUpdate) StringRes.updateUnsuccessfulSubtitle else StringRes.setupUnsuccessfulSubtitle),
                    subtitleString = getString(if (isUpdate) StringRes.updateUnsuccessfulMessage else StringRes.setupUnsuccessfulMessage),
                    buttonTextString = getString(StringRes.errorDialogButton),
                    headIconId = IconRes.unsuccessfulIcon
                ) {
                    bottomSheet?.dismiss()
                    fragmentManager?.popBackStack()
                }
                bottomSheet = PaymentOptionsDialog.create(model, requireContext(), requireFragmentManager()) {}
            }
            // Shows no dialog: it pops back and sets a flag on the setup fragment, which it finds
            // by the class-name tag. If no such fragment is found, the safe cast yields null and
            // nothing is set.
            PaymentOptionsApi.SetupErrorType.INVALID_BANK_ACCOUNT -> {
                fragmentManager?.popBackStack()
                (fragmentManager?.findFragmentByTag(DirectDebitSetupFragment::class.java.name) as DirectDebitSetupFragment?)?.isAccountNumberChecking = true
            }
            else -> {
                val model = PaymentOptionsDialogModel(
                    if (isUpdate) StringRes.updateErrorTitle else StringRes.setupErrorTitle,
                    titleString = getString(StringRes.genericErrorSubtitle),
                    subtitleString = getString(if (isUpdate) StringRes.updateGenericErrorMessage else StringRes.setupGenericErrorMessage),
                    buttonTextString = getString(StringRes.errorDialogButton),
                    headIconId = IconRes.errorIcon
                ) {
                    bottomSheet?.dismiss()
                    fragmentManager?.popBackStack()
                }
                bottomSheet = PaymentOptionsDialog.create(model, requireContext(), requireFragmentManager()) {}
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setToolbar(view.findViewById(IdRes.toolbar))

        recyclerView = view.findViewById(IdRes.recyclerView)
        backBtn = view.findViewById(IdRes.backButton)
        submitBtn = view.findViewById(IdRes.submitButton)
        submitPb = view.findViewById(IdRes.submitProgress)
        layoutContainer = view.findViewById(IdRes.layoutContainer)

        // Must run before any dialog is built, since it sets isUpdate. The hosting activity must
        // be a PaymentOptionsActivity or this cast throws.
        configureActionBar()

        recyclerView.adapter = termsAdapter
        // Each tap goes to the presenter first, and then refresh redraws the list with the new
        // state.
        termsAdapter.setItemClickListener {
            presenter?.onTermToggled(it)
            termsAdapter.refresh()
        }
        // Taps on link spans in a term hand the value to the presenter's openUrl.
        termsAdapter.setSpanClickListener { presenter?.openUrl(it) }

        recyclerView.layoutManager = LinearLayoutManager(context)

        // Submit stays disabled until the presenter calls setSubmitEnabled, for example once the
        // required terms are accepted.
        submitBtn.isEnabled = false
        submitBtn.setOnClickListener { handleSubmit(it) }

        backBtn.setOnClickListener { handleBack(it) }

        // The view is attached before the info model is passed on, so any callback the presenter
        // makes in response already has a view with bound fields.
        presenter?.attachView(this)
        presenter?.onDirectDebitInfoSubmitted(directDebitInfoModel)
    }

    override fun showTermsAndConditions(termsAndConditions: List<TermsViewModel>) {
        layoutContainer.visibility = View.VISIBLE
        termsAdapter.setItems(termsAndConditions)
    }

    override fun setSubmitEnabled(isEnabled: Boolean) {
        submitBtn.isEnabled = isEnabled
    }

    /**
     * Also turns on options menu handling and sets the action bar title to the update or setup
     * wording.
     */
    private fun configureActionBar() {
        setHasOptionsMenu(true)
        val activity = activity as PaymentOptionsActivity
        isUpdate = activity.isUpdate
        activity.supportActionBar?.run {
            setTitle(if (isUpdate) StringRes.directDebitUpdateTitle else StringRes.directDebitSetupTitle)
        }
    }

    private fun handleSubmit(view: View) {
        // Submitting goes through the presenter's onRetry, and the clicked view is not used.
        presenter?.onRetry()
    }

    private fun handleBack(view: View) {
        // Goes back one entry on the fragment back stack.
        fragmentManager?.popBackStack()
    }

    companion object Factory {

        /**
         * The keys written here must match the ones onCreate reads, or the casts there fail.
         */
        fun newInstance(planType: PaymentOptionsApi.BankFileFormat, directDebitInfoModel: AutoPayDirectDebitInfoModel) =
            PaymentOptionsTermsFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("extra.plan.type", planType)
                    putSerializable("extra.info", directDebitInfoModel)
                }
            }

    }
}
