/*
 * Current-bill screen: summary widget, billing account, credit-extension (CalreTra) button and
 * bottom sheet, detail rows, payment and refund buttons, pull-to-refresh and error states.
 * onViewCreated binds the views and attaches CurrentBillPresenter, and onDestroyView detaches it.
 * Between those two calls the presenter drives the screen through showBill, onError, showReloading
 * and showReloadError. An action set through setPendingAction before the bill arrives is used once
 * by the next showBill. Confirming in the CalreTra sheet asks the presenter for the extension, and
 * the result is sent back into that same sheet.
 */
package bills.ui2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import analytics.AnalyticsEventParameter
import app.bills.currentbill.CurrentBillPresenter
import app.bills.currentbill.CurrentBillView
import app.ui.ErrorStateFragment
import app.energy.unit.prependIcons
import app.ui.error.ErrorDialogPresenter
import app.ui.util.fadeIn
import app.ui.util.setVisible
import app.ui.util.viewDpToPxInt
import ui.snackbar.CustomSnackbar
import bills.calretra.ui.CalreTraBottomSheet
import javax.inject.Inject
import errors.ApiError
import nz.co.sydedex.feature.bills.BillingAccountView
import nz.co.sydedex.feature.bills.domain.model.Bill
import nz.co.sydedex.feature.bills.domain.model.CalreTra
import nz.co.sydedex.feature.bills.domain.model.CalreTraConfirmation
import nz.co.sydedex.feature.bills.summary.currentbill.CurrentBillDetailView
import nz.co.sydedex.feature.bills.summary.currentbill.CurrentBillSummaryView
import res.R.drawable as IconRes
import res.R.id as IdRes
import res.R.layout as LayoutRes
import res.R.string as StringRes
class BillsTabFragment :
    ErrorStateFragment(),
    CurrentBillView,
    ErrorDialogPresenter {

    @Inject
    lateinit var presenter: CurrentBillPresenter

    private lateinit var billSummaryView: CurrentBillSummaryView
    private lateinit var billingAccountView: BillingAccountView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var detailsContainer: ViewGroup
    private lateinit var paymentButton: Button
    private lateinit var calreTraButton: View
    private lateinit var requestRefundButton: View

    private lateinit var calreTraDialog: CalreTraBottomSheet

    private var currentSnackbar: CustomSnackbar? = null
    private var pendingAction: String? = null

    init {
        setHasOptionsMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            LayoutRes.fragmentCurrentBill,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        billSummaryView = view.findViewById(IdRes.billSummaryView)
        billingAccountView = view.findViewById(IdRes.billingAccountView)
        swipeRefreshLayout = view.findViewById(IdRes.currentBillSwipeRefreshLayout)
        // A pull gesture goes through handleRefresh to the presenter. The spinner itself is
        // switched on and off by showReloading.
        swipeRefreshLayout.setOnRefreshListener {
            handleRefresh()
        }

        detailsContainer = view.findViewById(IdRes.currentBillDetailsContainer)

        paymentButton = view.findViewById(IdRes.currentBillPaymentButton)
        setupPaymentButton()

        calreTraButton = view.findViewById(IdRes.currentBillCalreTraButton)

        requestRefundButton = view.findViewById(IdRes.currentBillRequestRefundButton)
        requestRefundButton.setOnClickListener { handleRequestRefund(it) }

        // Attaching last ensures every lateinit view and listener exists before the presenter can
        // call back into this fragment.
        presenter.attachView(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching stops presenter callbacks from reaching views that are being destroyed.
        presenter.detachView()
    }

    override fun showBill(currentBill: Bill) {
        // Makes the refresh layout visible again, undoing the hiding done by onError and
        // showError.
        swipeRefreshLayout.setVisible(true)

        billSummaryView.billWidget = currentBill.widget
        billingAccountView.bind(currentBill.selectedAccount, false)
        showCalreTra(currentBill.calreTra)
        showBillDetails(currentBill.details)
        requestRefundButton.setVisible(currentBill.showRefundButton)

        // The pending action is cleared after the first bill whatever its value.
        // "ACTION_CREDIT_EXTENSION" opens the sheet with this bill's calreTra, and any other value
        // is dropped.
        pendingAction?.let { action ->
            if (action == "ACTION_CREDIT_EXTENSION") {
                showCalreTraDialog(currentBill.calreTra)
            }
            pendingAction = null
        }
    }

    private fun confirmCalreTra() {
        // Both callbacks use calreTraDialog. It is already assigned here, because this method is
        // only reached from the confirm lambda of a sheet created in showCalreTraDialog.
        presenter.requestCalreTra(
            ::onCalreTraSuccess,
            ::onCalreTraError
        )
    }

    /**
     * A null error shows no message and only hides the refresh layout. ApiError.ErrorType selects
     * the network texts, and every other error selects the bill texts.
     */
    override fun onError(error: ApiError?) {
        super.onError(error)

        if (error != null) {
            if (error == ApiError.ErrorType) {
                showError(StringRes.networkErrorTitle, StringRes.networkErrorSubtitle)
            } else {
                showError(StringRes.billErrorTitle, StringRes.billErrorSubtitle)
            }
        }

        swipeRefreshLayout.setVisible(false)
    }

    /**
     * Backs the snackbar slot of ErrorDialogPresenter with currentSnackbar.
     */
    override var snackbar: CustomSnackbar?
        get() = this.currentSnackbar
        set(customSnackbar) {
            this.currentSnackbar = customSnackbar
        }

    override val anchorView: View?
        get() = swipeRefreshLayout

    override fun onRetry() {
        presenter.onInitialize()
    }

    override fun showReloading(reloading: Boolean) {
        swipeRefreshLayout.isRefreshing = reloading
    }

    /**
     * Reload failures show a dialog instead of the full error view. A null error is not equal to
     * ErrorType, so it gets the server error dialog.
     */
    override fun showReloadError(error: ApiError?) {
        if (error == ApiError.ErrorType) {
            showNetworkErrorDialog(requireActivity())
        } else {
            showServerErrorDialog(requireActivity())
        }
    }

    fun setPendingAction(action: String?) {
        pendingAction = action
    }

    private fun handleRefresh() {
        presenter.onPause()
    }

    private fun showCalreTra(calreTra: CalreTra) {
        // The listener is set only when the feature is available. When it is not, the button is
        // GONE, so it takes no layout space and cannot be tapped.
        if (calreTra.isAvailable) {
            calreTraButton.setOnClickListener {
                handleCalreTraClick(calreTra, it)
            }
        }

        calreTraButton.visibility = if (calreTra.isAvailable
        ) View.VISIBLE else View.GONE
    }

    private fun handleCalreTraClick(calreTra: CalreTra, v: View) {
        showCalreTraDialog(calreTra)

        presenter.trackAnalytics(
            AnalyticsEventParameter.BILLS_TAB_TAP_CREDIT_EXTENSION
        )
    }

    private fun showCalreTraDialog(calreTra: CalreTra) {
        // Without a context nothing is shown. The cast throws if the host activity is not an
        // AppCompatActivity.
        val context = context ?: return

        // Each call creates a new sheet and overwrites the field, so confirmation results always
        // go to the most recently created sheet.
        calreTraDialog = CalreTraBottomSheet(
            context.applicationContext,
            calreTra
        ) { confirmCalreTra() }

        calreTraDialog.show(
            (context as AppCompatActivity).supportFragmentManager,
            "credit_extension"
        )
    }

    private fun setupPaymentButton() {
        paymentButton.setOnClickListener { handlePaymentClick(it) }
        // Converts a 20dp icon and an 8dp gap before the text to pixels for the current screen
        // density.
        paymentButton.prependIcons(
            iconIds = listOf(IconRes.paymentIcon),
            iconSizePx = paymentButton.viewDpToPxInt(20),
            paddingBeforeTextPx = paymentButton.viewDpToPxInt(8),
        )
    }

    private fun handlePaymentClick(view: View) {
        presenter.onMakePaymentTapped()
    }

    private fun handleRequestRefund(view: View) {
        requestRefund()
    }

    private fun showError(errorTitle: Int, errorSubtitle: Int) {
        // These views come from ErrorStateFragment and may be null, in which case they are
        // skipped.
        titleView?.setText(errorTitle)
        subtitleView?.setText(errorSubtitle)

        calreTraButton.setVisible(false)
        paymentButton.setVisible(false)
        swipeRefreshLayout.setVisible(false)

        errorView?.fadeIn()
    }

    private fun showBillDetails(details: List<Bill.Detail>?) {
        // Old rows are removed first so repeated showBill calls do not duplicate them. Null
        // details leave the container empty.
        detailsContainer.removeAllViews()

        var lastView: View? = null
        if (details != null) {
            for (detail in details) {
                val detailView = CurrentBillDetailView(requireActivity())
                detailView.billDetail = detail
                // Each row gets a fresh id so the next row can refer to it. For three details, the
                // first is added with default params, the second is placed BELOW the first, and
                // the third BELOW the second.
                detailView.id = View.generateViewId()

                if (lastView != null) {
                    val params = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    )
                    params.addRule(RelativeLayout.BELOW, lastView.id)

                    detailsContainer.addView(detailView, params)
                } else {
                    // The first row has no row above it, so it is added with the container's
                    // default layout params.
                    detailsContainer.addView(detailView)
                }

                lastView = detailView
            }
        }
    }

    private fun requestRefund() {
        // The refund tap only notifies the presenter; what follows is up to CurrentBillPresenter.
        presenter.onCreditRefundTapped()
    }

    private fun onCalreTraSuccess(confirmation: CalreTraConfirmation) {
        calreTraDialog.showConfirmation(confirmation)
    }

    private fun onCalreTraError(error: ApiError) {
        calreTraDialog.showError(error)
    }
}
