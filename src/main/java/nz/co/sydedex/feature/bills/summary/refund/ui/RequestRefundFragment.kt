/*
 * Shows the refund form and passes what the user enters to RefundPresenter, which calls back
 * through the RefundView methods to fill the form, switch between direct debit and bank account,
 * toggle loading and show the result or error dialog. The presenter is attached in onViewCreated
 * after the listeners are set, and detached in onDestroyView, so its show calls arrive only while
 * the view exists. The bank account container's visibility is the shared state: showRefundOption
 * sets it, and the submit handler reads it to decide whether the account number is checked.
 */
package nz.co.sydedex.feature.bills.summary.refund.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import app.ui.ErrorStateFragment
import bills.refund.RefundOption
import bills.refund.RefundPresenter
import bills.refund.RefundView
import javax.inject.Inject
import nz.co.sydedex.feature.bills.summary.refund.domain.model.RefundSetupModel
import nz.co.sydedex.feature.bills.summary.refund.domain.model.RequestRefundResponseModel
import refunderror.RefundErrorDialogModel
import refunderror.RefundErrorType
import res.R

/** The refund form of RequestRefundActivity: amount, and a bank account unless paid to direct debit. */
internal class RequestRefundFragment : ErrorStateFragment(), RefundView {

    /**
     * Must be set before onViewCreated runs, because the listeners and attachView there use it.
     */
    @Inject lateinit var presenter: RefundPresenter

    /**
     * Set in onCreateView; text() and every show method read views through it, so they must not
     * run before then.
     */
    private lateinit var root: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_request_refund, container, false).also { root = it }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any checked id other than the direct debit button maps to BANK_ACCOUNT, and that
        // includes -1 when the check is cleared.
        view.findViewById<RadioGroup>(R.id.refundOptionGroup).setOnCheckedChangeListener { _, id ->
            presenter.selectRefundOption(if (id == R.id.refundDirectDebitOption) RefundOption.DIRECT_DEBIT else RefundOption.BANK_ACCOUNT)
        }
        view.findViewById<View>(R.id.refundSubmitButton).setOnClickListener {
            // The number is read even when the bank fields are hidden and is passed to
            // submitRefund either way.
            val number = text(R.id.refundBankAccountNumberEdit)
            // The bank number is checked only while the bank fields are in use.
            val invalid = view.findViewById<View>(R.id.refundBankAccountContainer).visibility == View.VISIBLE && !presenter.isValidBankAccount(number)
            // Hiding the label on a valid tap clears an error left over from an earlier tap.
            view.findViewById<View>(R.id.refundBankAccountNumberError).visibility = if (invalid) View.VISIBLE else View.GONE
            // All three values go to the presenter as raw text. In direct debit mode, the hidden
            // name and number fields still supply whatever text they hold.
            if (!invalid) presenter.submitRefund(text(R.id.refundAmountEdit), number, text(R.id.refundBankAccountNameEdit))
        }
        // Attached only after both listeners are in place, so the presenter's first callbacks meet
        // a wired form.
        presenter.attachView(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }

    /**
     * The retry from the error state asks the presenter to reload the setup.
     */
    override fun onRetry() = presenter.refresh()

    private fun text(id: Int) = root.findViewById<EditText>(id).text.toString()

    override fun showRefundSetup(data: RefundSetupModel) {
        root.findViewById<TextView>(R.id.refundTitle).text = data.title
        root.findViewById<TextView>(R.id.refundAmountText).text = data.defaultAmountText
        // The amount is written as real text so it can be edited. The account fields get only
        // hints, so they start empty.
        root.findViewById<EditText>(R.id.refundAmountEdit).setText(data.defaultAmount.toString())
        root.findViewById<EditText>(R.id.refundBankAccountNumberEdit).hint = data.accountNumberText
        root.findViewById<EditText>(R.id.refundBankAccountNameEdit).hint = data.accountNameText
        // When direct debit is not offered, the option group is hidden. The bank container's
        // visibility still depends on showRefundOption.
        root.findViewById<View>(R.id.refundOptionGroup).visibility = if (data.canRefundToDirectDebit) View.VISIBLE else View.GONE
    }

    override fun showRefundOption(refundOption: RefundOption) {
        // RadioGroup.check calls the change listener whenever the checked id changes, so this can
        // send the option back to presenter.selectRefundOption.
        root.findViewById<RadioGroup>(R.id.refundOptionGroup).check(
            if (refundOption == RefundOption.DIRECT_DEBIT) R.id.refundDirectDebitOption else R.id.refundBankAccountOption
        )
        // This visibility is what the submit handler tests before validating the account number.
        root.findViewById<View>(R.id.refundBankAccountContainer).visibility =
            if (refundOption == RefundOption.BANK_ACCOUNT) View.VISIBLE else View.GONE
    }

    override fun setLoading(loading: Boolean) {
        // While loading, the button takes no taps, so submitRefund cannot fire again until loading
        // ends.
        root.findViewById<View>(R.id.refundSubmitButton).isEnabled = !loading
    }

    override fun showRefundRequested(model: RequestRefundResponseModel) {
        // The callback finishes the hosting activity; if the fragment is no longer attached,
        // activity is null and nothing happens.
        RefundResultDialog.show(requireContext(), parentFragmentManager, model) { activity?.finish() }
    }

    override fun showRefundError(refundErrorType: RefundErrorType) {
        // The when covers every RefundErrorType, so a new enum value will not compile until it is
        // mapped here.
        val subtitle = when (refundErrorType) {
            RefundErrorType.INVALID_BANK_ACCOUNT -> R.string.refundErrorInvalidBankAccount
            RefundErrorType.NO_CREDIT -> R.string.refundErrorNoCredit
            RefundErrorType.NOT_ELIGIBLE -> R.string.refundErrorNotEligible
            RefundErrorType.DEFAULT -> R.string.generic_error_subtitle
        }
        // Only the icon, title and subtitle are set, so the remaining model fields keep their
        // defaults. The trailing callback does nothing.
        RefundErrorDialog.show(
            RefundErrorDialogModel(R.drawable.errorIcon, getString(R.string.refundErrorTitle), getString(subtitle)),
            requireContext(), parentFragmentManager
        ) {}
    }
}
