/*
 * Shows the recurring payment set up for one plan type and lets the user remove or update it.
 * newInstance stores the plan type as a serialized argument, and onCreate reads it back.
 * onViewCreated binds the views and attaches this view to the presenter, and onResume tells the
 * presenter the screen is shown. The presenter answers through the AutoPayPlanView callbacks,
 * which toggle the content container and open dialogs. Each dialog is kept in one field so that
 * its own button handler can dismiss it before calling back into the presenter.
 */
package nz.co.sydedex.feature.bills.paymentoptions.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import errors.ApiError
import app.paymentoptions.AutoPayPlanView
import app.paymentoptions.PlanSelectionPresenter
import app.billing.ui.PaymentOptionsDialogModel
import core.R
import app.ui.ErrorStateFragment
import nz.co.sydedex.feature.bills.paymentoptions.domain.datasource.PaymentOptionsApi
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.AutoPayRemoveSuccessModel
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.AutoPaySuccessModel
import javax.inject.Inject

/**
 * Screen for the recurring payment of one plan type. The presenter drives it through AutoPayPlanView,
 * and every dialog it opens goes into the single dialog field.
 */
class AutoPayFragment : ErrorStateFragment(), AutoPayPlanView {

    /**
     * Must be injected before onViewCreated, since attachView is called there and the presenter's
     * callbacks write to the view fields.
     */
    @Inject
    lateinit var presenter: PlanSelectionPresenter

    /**
     * Set in onCreate from the "extra.plan.type" argument and handed to the presenter when the
     * user asks to update the plan.
     */
    private lateinit var planType: PaymentOptionsApi.BankFileFormat

    private lateinit var paymentMethodTitleView: TextView
    private lateinit var discountTextView: TextView
    private lateinit var optionsLayout: LinearLayout
    /**
     * Wraps the plan content; it is hidden while loading or after a load error and shown again
     * when plan details arrive.
     */
    private lateinit var container: View
    private lateinit var removeBtn: View
    private lateinit var updateBtn: View

    /**
     * Holds whichever dialog was opened last; a newer dialog replaces the reference, so a button
     * handler dismisses the dialog current when it is pressed.
     */
    private var dialog: PaymentOptionsDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the argument is missing, so the fragment must be created through
        // newInstance.
        planType = arguments?.getSerializable("extra.plan.type") as PaymentOptionsApi.BankFileFormat
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.layout_auto_pay_fragment, container, false)

    /**
     * Opens a dialog with fixed error texts from string resources; its button dismisses the dialog
     * and calls presenter.cancel.
     */
    override fun showError(error: ApiError?) {
        dialog =
                PaymentOptionsDialog.create(
                        PaymentOptionsDialogModel(
                                headStringRes = R.string.click_and_collect_success_header,
                                titleString = getString(R.string.click_and_collect_error_title),
                                subtitleString = getString(R.string.click_and_collect_error_message),
                                buttonTextString = getString(R.string.button_got_it),
                                headIconId = R.drawable.ic_sad_genie
                        ) {
                            dialog?.dismiss()
                            presenter.cancel()
                        },
                        requireContext(),
                        requireFragmentManager()
                ) {}?.apply {
                    // Back presses and outside taps cannot close it, so the only way out is the
                    // button, which also notifies the presenter.
                    isCancelable = false
                }
    }

    override fun showErrorState(error: ApiError?) {
        super.showErrorState(error)

        // A null error leaves the content as it is and only wires the retry button; a non-null
        // error hides the content and sets the auto-pay load error texts.
        if (error != null) {
            container.visibility = View.GONE
            showError(
                    errorTitle = R.string.auto_pay_load_error_title,
                    errorSubtitle = R.string.auto_pay_load_error_subtitle
            )
        }

        // actionButton is a nullable member of the base class; pressing it goes through onRetry to
        // presenter.retry.
        actionButton?.setOnClickListener {
            onRetry()
        }
    }

    /**
     * Confirms a removal with the title and description from the model; its button takes the same
     * exit as the error dialog, dismiss then presenter.cancel.
     */
    override fun showAutoPayRemoved(autoPayRemoveSuccessModel: AutoPayRemoveSuccessModel) {
        dialog =
                PaymentOptionsDialog.create(
                        PaymentOptionsDialogModel(
                                headStringRes = R.string.click_and_collect_success_header,
                                titleString = autoPayRemoveSuccessModel.title,
                                subtitleString = autoPayRemoveSuccessModel.description,
                                buttonTextString = getString(R.string.recurring_payment_modal_success_cta),
                                headIconId = R.drawable.ic_happy_genie
                        ) {
                            dialog?.dismiss()
                            presenter.cancel()
                        },
                        requireContext(),
                        requireFragmentManager()
                ) {}?.apply {
                    isCancelable = false
                }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so coming back from another screen notifies the presenter again.
        presenter.onScreenShown()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        discountTextView = view.findViewById(R.id.discountTextView)
        paymentMethodTitleView = view.findViewById(R.id.titleView)
        optionsLayout = view.findViewById(R.id.optionsLayout)
        container = view.findViewById(R.id.containerView)
        removeBtn = view.findViewById(R.id.btnRemove)
        updateBtn = view.findViewById(R.id.btnUpdate)

        setupToolbar()
        // Attached only after every lateinit view is bound, because the presenter's callbacks
        // write to them.
        presenter.attachView(this)
    }

    private fun setupToolbar() {
        setHasOptionsMenu(true)
        (activity as AppCompatActivity)?.apply {
            supportActionBar?.setTitle(R.string.auto_pay_header_title)
        }
    }

    override fun onRetry() {
        presenter.retry()
    }

    /**
     * Each flag maps true to VISIBLE and false to GONE; for example, canDeleteRecurring false with
     * canUpdateRecurring true shows only the update button.
     */
    override fun showAutoPaySuccess(autoPaySuccessModel: AutoPaySuccessModel) {
        container.visibility = View.VISIBLE

        discountTextView.visibility =
            if (autoPaySuccessModel.showDiscountApplied) View.VISIBLE
            else View.GONE

        paymentMethodTitleView.setText(autoPaySuccessModel.paymentMethodDescription)

        removeBtn.visibility =
            if (autoPaySuccessModel.canDeleteRecurring) View.VISIBLE
            else View.GONE

        // The listener captures this model, so the confirmation shows the texts from the latest
        // success callback.
        removeBtn.setOnClickListener {
            showRemoveConfirmation(autoPaySuccessModel, it)
        }

        updateBtn.visibility =
            if (!autoPaySuccessModel.canUpdateRecurring) View.GONE
            else View.VISIBLE

        updateBtn.setOnClickListener {
            onChangePlanClicked(it)
        }
    }

    override fun showLoading(loading: Boolean) {
        super.showLoading(loading)
        // Inverse of the flag: loading true hides the content, false shows it.
        container.visibility = if (!loading) View.VISIBLE else View.GONE
    }

    private fun onChangePlanClicked(view: View) {
        // Asks the presenter to select this fragment's plan type with the second argument set to
        // true; the clicked view is not used.
        presenter.selectPlan(planType, true)
    }

    /**
     * This dialog is left cancelable and carries an extra action label; its handler dismisses the
     * dialog and calls presenter.submit, the only path to submit on this screen.
     */
    private fun showRemoveConfirmation(autoPaySuccessModel: AutoPaySuccessModel, view: View) {
        dialog =
                PaymentOptionsDialog.create(
                        PaymentOptionsDialogModel(
                                headStringRes = R.string.click_and_collect_success_header,
                                actionStringRes = R.string.recurring_payment_modal_cta,
                                titleString = autoPaySuccessModel.deleteConfirmationTitle,
                                subtitleString = autoPaySuccessModel.deleteConfirmationDescription,
                                buttonTextString = getString(R.string.common_cancel),
                                headIconId = R.drawable.ci_x_mark
                        ) {
                            dialog?.dismiss()
                            presenter.submit()
                        },
                        requireContext(),
                        requireFragmentManager()
                ) {}
    }

    /**
     * Writes into the nullable title and subtitle views of the base error state; nothing is
     * written when a view is absent.
     */
    private fun showError(errorTitle: Int, errorSubtitle: Int) {
        titleView?.setText(errorTitle)
        subtitleView?.setText(errorSubtitle)
    }

    companion object {
        /**
         * Stores the plan type under the same key that onCreate reads.
         */
        fun newInstance(planType: PaymentOptionsApi.BankFileFormat) =
            AutoPayFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("extra.plan.type", planType)
                }
            }
    }
}
