/*
 * Shows the current-bill tab: it collects the bill and payment state flows from
 * CurrentBillPresenter and copies each loaded CurrentBill into the summary widget, the account
 * header, the totals, the overdue and credit markers and a list of site rows. Loading and error
 * states show or hide the spinner and the action buttons through the overrides from
 * BaseErrorFragment. The pay, refund and credit-extension buttons pass taps back to the presenter.
 * The credit-extension bottom sheet receives the presenter's success or error callback through the
 * calreTraDialog field. pendingAction lets a caller ask, before the data arrives, for the
 * credit-extension sheet to open once the first bill is shown.
 */
package bills

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import analytics.AnalyticsEventParameter
import app.base.BaseErrorFragment
import app.bills.presentation.CurrentBillPresenter
import app.energy.unit.prependIcons
import app.markup.SpannedTextBuilder
import app.state.Result
import app.ui.util.setVisible
import app.ui.util.systemDpToPx
import app.ui.util.viewDpToPxInt
import bills.calretra.ui.CalreTraBottomSheet
import kotlinx.coroutines.launch
import javax.inject.Inject
import errors.ApiError
import nz.co.sydedex.feature.bills.domain.model.CalreTraConfirmation
import nz.co.sydedex.feature.bills.summary.npa.domain.model.BillSummaryInfo
import nz.co.sydedex.feature.bills.summary.npa.domain.model.BillSummaryWidget
import nz.co.sydedex.feature.bills.summary.npa.domain.model.CurrentBill
import nz.co.brarora.appcommons.ui.StringCategory
import nz.co.brarora.appcommons.ui.StyledText

/**
 * This class represents the Current Bill Tab.
 */
class NpaCurrentBillFragment : BaseErrorFragment() {

    /**
     * The factory must be injected before onViewCreated runs, because that is where viewModel is
     * first read.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * The viewModels delegate is lazy, so the presenter is only built, using viewModelFactory, on
     * first access.
     */
    private val viewModel by viewModels<CurrentBillPresenter> { viewModelFactory }

    init {
        setHasOptionsMenu(true)
    }

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var paymentButton: Button
    private lateinit var calreTraButton: Button
    private lateinit var requestRefundButton: Button

    private lateinit var currentBillSummaryTitle: TextView
    private lateinit var currentBillSummaryAmount: TextView
    private lateinit var currentBillSummaryDecimal: TextView
    private lateinit var currentBillSummaryDescription: TextView
    private lateinit var currentBillSummaryInCredit: TextView
    private lateinit var currentBillSummaryWarning: ImageView
    private lateinit var currentBillSummaryRefundInProgress: TextView

    private lateinit var accountTitle: TextView
    private lateinit var accountNumber: TextView
    private lateinit var sitesContainer: LinearLayout

    private lateinit var totalAmountLabel: TextView
    private lateinit var discountsLabel: TextView
    private lateinit var totalAmount: TextView

    private lateinit var overdueSection: RelativeLayout
    private lateinit var overdueAmount: TextView
    private lateinit var creditLabel: TextView

    private lateinit var calreTraDialog: CalreTraBottomSheet

    /**
     * Holds a one-shot request that is consumed by the next showCurrentBill call.
     */
    private var pendingAction: String? = null
    private var billSummaryInfo: BillSummaryInfo? = null

    /**
     * Inflate the view.
     * @param inflater       The layout inflater.
     * @param container      The container view.
     * @param savedInstanceState Bundle of saved instance.
     * @return The inflated view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_current_bill, container, false)
    }

    /**
     * Sets an action to perform once the current bill is shown.
     * @param action The action to perform.
     */
    fun setPendingAction(action: String?) {
        // Takes effect only when a bill is next shown. For example, ACTION_CREDIT_EXTENSION set
        // before loading opens the sheet on the first Content emission, and later emissions do not
        // open it.
        pendingAction = action
    }

    override fun showError(error: ApiError?) {
        // Besides the base error handling, the override hides the action buttons and the swipe
        // layout. Even showError(null) hides them, so content binding must run after it to show
        // them again.
        super.showError(error)
        setVisible(calreTraButton, false)
        setVisible(paymentButton, false)
        setVisible(swipeRefreshLayout, false)
    }


    /**
     * Configure the view and listen for any new data in the view model.
     * @param view               The inflated view of the fragment
     * @param savedInstanceState Bundle of saved instance.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        swipeRefreshLayout = view.findViewById(R.id.bill_summary_swipper)
        swipeRefreshLayout.setOnRefreshListener { viewModel.makePayment() }

        paymentButton = view.findViewById(R.id.bill_summary_pay_button)
        setupPaymentButton()

        requestRefundButton = view.findViewById(R.id.bill_summary_request_refund_button)
        requestRefundButton.setOnClickListener { requestRefund() }

        calreTraButton = view.findViewById(R.id.bill_summary_credit_button)

        currentBillSummaryTitle = view.findViewById(R.id.bill_summary_widget_title)
        currentBillSummaryAmount = view.findViewById(R.id.bill_summary_widget_whole_amount)
        currentBillSummaryDecimal = view.findViewById(R.id.bill_summary_widget_decimal_amount)
        currentBillSummaryDescription =
            view.findViewById(R.id.bill_summary_widget_description)
        currentBillSummaryInCredit = view.findViewById(R.id.bill_summary_widget_in_credit)
        currentBillSummaryWarning = view.findViewById(R.id.bill_summary_widget_warning)
        currentBillSummaryRefundInProgress =
            view.findViewById(R.id.bill_summary_widget_refund_in_progress)

        accountTitle = view.findViewById(R.id.bill_summary_account_title)
        accountNumber = view.findViewById(R.id.bill_summary_account_number)
        sitesContainer = view.findViewById(R.id.bill_summary_sites_container)
        totalAmountLabel = view.findViewById(R.id.bill_summary_total_amount_label)
        discountsLabel = view.findViewById(R.id.bill_summary_amount_discount_label)
        totalAmount = view.findViewById(R.id.bill_summary_total_amount)
        overdueSection = view.findViewById(R.id.bill_summary_overdue_section)
        overdueAmount = view.findViewById(R.id.bill_summary_overdue_amount)
        creditLabel = view.findViewById(R.id.bill_summary_credit_label)

        // The load is started on every view creation, so a recreated view fetches again.
        viewModel.loadCurrentBill()

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is at least STARTED. It is cancelled on stop and
            // restarted on start, so state changes that arrive while stopped are only seen on
            // return.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each flow gets its own child coroutine, because collect suspends until cancelled
                // and a second collect in the same coroutine would never start.
                launch {
                    viewModel.currentBillState.collect { resource ->
                        when (resource) {
                            is Result.Failure -> {
                                showError(resource.errorType)
                                showLoading(false)
                            }
                            is Result.Success -> {
                                // Success is handled as in progress: the spinner is shown and the
                                // error view, along with the buttons, is hidden.
                                showLoading(true)
                                showError(null)
                            }
                            is Result.Content -> {
                                showLoading(false)
                                // The order matters here: showError(null) hides the buttons first,
                                // and showCurrentBill then shows the ones this bill allows. A null
                                // value or null data leaves the previous content on screen.
                                showError(null)
                                resource.value?.data?.let { showCurrentBill(it) }
                            }
                            else -> {
                                // no need
                            }
                        }
                    }
                }
                launch {
                    viewModel.paymentState.collect { resource ->
                        when (resource) {
                            is Result.Empty -> showReloading(false)
                            is Result.Success -> showReloading(true)
                            else -> {
                                // no need
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The retry action from the error view asks the presenter to refresh rather than running the
     * initial load again.
     */
    override fun onRetry() {
        viewModel.refreshCurrentBill()
    }

    /**
     * The getter reads a lateinit field, so calling it before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    override val refreshLayout: SwipeRefreshLayout?
        get() = swipeRefreshLayout

    /**
     * Builds the styled description text.
     * @param widget The BillSummaryWidget with information to be applied on the view.
     */
    private fun buildCurrentBillDescription(widget: BillSummaryWidget): CharSequence? =
        SpannedTextBuilder(requireContext())
            .setCategories(
                listOf(
                    StringCategory(
                        "credit",
                        underline = true,
                        color = R.color.bill_summary_credit
                    ),
                    StringCategory(
                        "overdue",
                        underline = true,
                        color = R.color.bill_summary_overdue
                    )
                )
            )
            .buildText(StyledText(widget.description, widget.descriptionSubstrings))

    /**
     * Show any error obtained when requesting credit extension.
     * @param error The error with the message to be shown.
     */
    private fun onCalreTraError(error: ApiError) {
        // Only reached through the dialog's confirm path, so calreTraDialog is already set by
        // showCalreTraDialog.
        calreTraDialog.showError(error)
    }

    /**
     * Update the Credit Extension Dialog with the confirmation data.
     * @param confirmation The confirmation data to be shown.
     */
    private fun onCalreTraSuccess(confirmation: CalreTraConfirmation) {
        // As with the error path, this runs only after confirmCalreTra was triggered from an open
        // sheet.
        calreTraDialog.showConfirmation(confirmation)
    }

    /**
     * Requests a refund for the customer from the view model.
     */
    private fun requestRefund() {
        viewModel.onCreditRefundClicked()
    }

    /**
     * This method handle the button Payment Setup.
     */
    private fun setupPaymentButton() {
        // Places a single 20dp pay icon before the label with an 8dp gap, sizes converted from the
        // button's own density.
        paymentButton.prependIcons(
            iconIds = listOf(R.drawable.ic_bill_summary_pay),
            iconSizePx = paymentButton.viewDpToPxInt(20),
            paddingBeforeTextPx = paymentButton.viewDpToPxInt(8)
        )
        paymentButton.setOnClickListener { viewModel.onMakePaymentClicked() }
    }

    /**
     * Fill the bill information in the view.
     * @param currentBill The Bill to be shown.
     */
    private fun bindCurrentBill(currentBill: CurrentBill) {
        // Fills the header, totals and flags from the bill. Each visibility is set explicitly, so
        // a later bill can hide what an earlier one showed.
        accountTitle.text = currentBill.customerName
        accountNumber.text = currentBill.customerNumber

        totalAmountLabel.text = currentBill.widget.totalAmountTitle
        totalAmount.text = currentBill.widget.totalAmountFormatted

        setVisible(discountsLabel, currentBill.widget.showIncludingDiscounts)
        setVisible(calreTraButton, currentBill.calreTraPrompt.isAvailable)
        setVisible(overdueSection, currentBill.widget.isOverdue)
        overdueAmount.text = currentBill.widget.overdueAmountFormatted
        setVisible(creditLabel, currentBill.widget.isInCredit)

        // The pay button is always shown here, because showError(null) hid it just before.
        setVisible(paymentButton, true)
        // The listener captures this currentBill, so each new bill that offers the prompt rebinds
        // it with fresh data. When the prompt is unavailable the button is hidden on the line
        // above.
        if (currentBill.calreTraPrompt.isAvailable) {
            calreTraButton.setOnClickListener {
                showCalreTraDialog(currentBill)
                viewModel.trackCallToAction(AnalyticsEventParameter.BILLS_TAB_TAP_CREDIT_EXTENSION)
            }
        }
        bindSites(currentBill.formattedSites)
    }

    /**
     * Show the dialog to start the credit extension flow.
     * @param currentBill The bill whose credit extension prompt is shown.
     */
    private fun showCalreTraDialog(currentBill: CurrentBill) {
        // Does nothing if the fragment is detached and context is null. The sheet is shown through
        // the hosting activity's fragment manager, so the host must be an AppCompatActivity or the
        // cast throws ClassCastException.
        context?.also { activityContext ->
            val applicationContext = activityContext.applicationContext
            calreTraDialog = CalreTraBottomSheet(
                context = applicationContext,
                calreTra = currentBill.calreTraPrompt,
                onConfirm = ::confirmCalreTra
            )
            calreTraDialog.show(
                (activityContext as AppCompatActivity).supportFragmentManager,
                CREDIT_EXTENSION_FRAGMENT_TAG
            )
        }
    }

    /**
     * Show the information for the Bill in the view.
     * @param currentBill The bill to be shown.
     */
    private fun showCurrentBill(currentBill: CurrentBill) {
        // The summary info is kept in a field. Visible parts are bound in order: the summary
        // widget, then the rest of the bill, then the refund button.
        billSummaryInfo = currentBill.billSummaryInfo
        bindCurrentBillSummary(currentBill.widget)
        bindCurrentBill(currentBill)
        setVisible(requestRefundButton, currentBill.showRefundButton)
        // The action is cleared whatever its value, so an unrecognised action is dropped rather
        // than kept for a later bill.
        pendingAction?.also { action ->
            when (action) {
                ACTION_CREDIT_EXTENSION -> showCalreTraDialog(currentBill)
                else -> { /* no action */
                }
            }
            pendingAction = null
        }
    }

    /**
     * Filled the sites information in the view.
     * @param sites An string list of sites.
     */
    private fun bindSites(sites: List<String>) {
        // Clearing first keeps repeated content emissions from stacking duplicate rows. An empty
        // list leaves the container empty.
        sitesContainer.removeAllViews()
        sites.forEach { site ->
            val sitesTextView = TextView(context)
            // Each row copies the container's width and height params and adds a 32dp end margin.
            // Two sites, for example, produce two single-line rows that ellipsize at the end.
            val layoutParams = LinearLayout.LayoutParams(sitesContainer.layoutParams)
            layoutParams.marginEnd = 32.systemDpToPx()
            sitesTextView.layoutParams = layoutParams
            sitesTextView.ellipsize = TextUtils.TruncateAt.END
            sitesTextView.setSingleLine()
            sitesTextView.setTextColor(
                ContextCompat.getColor(requireContext(), R.color.bill_summary_site_text)
            )
            sitesContainer.addView(sitesTextView)
            sitesTextView.text = site
        }
    }

    /**
     * Update the view with the provided Bill Summary.
     * @param summary The Bill to be shown.
     */
    private fun bindCurrentBillSummary(summary: BillSummaryWidget) {
        // Content arriving makes the swipe layout visible again and stops any pull-to-refresh
        // spinner.
        setVisible(swipeRefreshLayout, true)
        swipeRefreshLayout.isRefreshing = false
        currentBillSummaryTitle.text = summary.totalAmountTitle
        // The amount is split across two views, the whole part from a number and the decimal part
        // as preformatted text.
        currentBillSummaryAmount.text = summary.amountWhole.toString()
        currentBillSummaryDecimal.text = summary.amountDecimal
        // The description is styled by buildCurrentBillDescription, which passes the text and its
        // substrings to the builder with two categories, each underlined in its own colour.
        currentBillSummaryDescription.text = buildCurrentBillDescription(summary)
        setVisible(currentBillSummaryInCredit, summary.isInCredit)
        setVisible(currentBillSummaryWarning, summary.isOverdue)
        // The refund-in-progress text is always assigned, even while the view is hidden.
        setVisible(currentBillSummaryRefundInProgress, summary.isRefundInProgress)
        currentBillSummaryRefundInProgress.text = summary.refundInProgressText
    }

    /**
     * Requests the credit extension after the user confirmed it.
     */
    private fun confirmCalreTra() {
        // Passes member references so the presenter reports back into the open bottom sheet,
        // either with a confirmation or with an error.
        viewModel.requestCalreTra(
            ::onCalreTraSuccess,
            ::onCalreTraError
        )
    }

    /**
     * ACTION_CREDIT_EXTENSION is the only value setPendingAction reacts to. The tag names the
     * bottom sheet in the fragment manager.
     */
    companion object {
        const val ACTION_CREDIT_EXTENSION = "ACTION_CREDIT_EXTENSION"
        private const val CREDIT_EXTENSION_FRAGMENT_TAG = "credit_extension"
    }
}
