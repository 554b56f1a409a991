/*
 * Drives the refund screen. On attach or refresh it loads the refund setup, shows it and settles
 * on a refund option. Later it submits the refund through the repository, either by direct debit
 * or to a bank account. All repository results are observed on the rendering scheduler, and each
 * subscription is handed to the base presenter through addDisposable. selectedRefundOption is the
 * shared state: the user sets it, the setup load defaults it, detach clears it, and submitRefund
 * reads it to pick the call.
 */
package bills.refund

import api.ApiException
import app.core.network.Syncable
import app.refund.setup.RefundRepository
import app.ui.util.ModelResult
import io.reactivex.Scheduler
import nz.co.sydedex.feature.bills.summary.refund.domain.model.RequestRefundResponseModel
import refunderror.RefundErrorType
import java.util.regex.Pattern

class RefundPresenterImpl internal constructor(
    private val repository: RefundRepository,
    private val notifyRefreshUsageWidgetsUseCase: Syncable,
    private val renderingScheduler: Scheduler
) : RefundPresenter() {

    /**
     * Null until the setup load or the user picks an option; while it is null, submitRefund
     * submits nothing.
     */
    private var selectedRefundOption: RefundOption? = null
    /**
     * Must match the whole string, e.g. 12-3456-7890123-12 or 12-3456-7890123-123; spaces or
     * missing dashes fail.
     */
    private val bankAccountPattern: Pattern = Pattern.compile("\\d{2}-\\d{4}-\\d{7}-\\d{2,3}")

    /**
     * Both outcomes pass through handleRefundResponse or handleRefundError, and each of these
     * turns the loading state off again.
     */
    private fun submitBankAccountRefund(
        amount: String,
        bankAccountNumber: String,
        bankAccountName: String
    ) {
        view?.setLoading(true)

        val disposable = repository.requestRefundWithBank(amount, bankAccountNumber, bankAccountName)
            .observeOn(renderingScheduler)
            .subscribe({ handleRefundResponse(it) }, { handleRefundError(it) })

        addDisposable(disposable)
    }

    private fun submitDirectDebitRefund(amount: String) {
        view?.setLoading(true)

        val disposable = repository.requestRefund(amount)
            .observeOn(renderingScheduler)
            .subscribe({ handleRefundResponse(it) }, { handleRefundError(it) })

        addDisposable(disposable)
    }

    /**
     * A non-success ModelResult that arrives without an exception shows the generic DEFAULT error.
     */
    private fun handleRefundResponse(data: ModelResult<RequestRefundResponseModel>) {
        view?.setLoading(false)
        if (data.isSuccess) {
            onRefundRequested(data.model!!)
        } else {
            view?.showRefundError(RefundErrorType.DEFAULT)
        }
    }

    private fun handleRefundError(throwable: Throwable) {
        view?.setLoading(false)

        if (throwable is ApiException) {
            // The API's error type string is compared with each RefundErrorType path; a missing
            // body or an unknown type falls back to DEFAULT.
            val type = throwable.getErrorResponse()?.error?.type

            val refundErrorType = when (type) {
                RefundErrorType.INVALID_BANK_ACCOUNT.path -> RefundErrorType.INVALID_BANK_ACCOUNT
                RefundErrorType.NO_CREDIT.path -> RefundErrorType.NO_CREDIT
                RefundErrorType.NOT_ELIGIBLE.path -> RefundErrorType.NOT_ELIGIBLE
                else -> RefundErrorType.DEFAULT
            }

            view?.showRefundError(refundErrorType)
        } else {
            view?.showRefundError(RefundErrorType.DEFAULT)
        }
    }

    /**
     * Used for both first attach and refresh; showLoading here is separate from the setLoading
     * used during submission.
     */
    private fun loadRefundSetup() {
        view?.showLoading(true)

        repository.getRefundSetup()
            .observeOn(renderingScheduler)
            .subscribe { result ->
                view?.showLoading(false)
                if (result.isSuccess) {
                    val model = result.model!!

                    view?.showRefundSetup(model)

                    // An option already chosen (e.g. before a refresh) is kept; otherwise direct
                    // debit is preferred when the setup allows it, else bank account.
                    if (selectedRefundOption != null) {
                        view?.showRefundOption(selectedRefundOption!!)
                    } else if (model.canRefundToDirectDebit) {
                        selectedRefundOption = RefundOption.DIRECT_DEBIT
                        view?.showRefundOption(selectedRefundOption!!)
                    } else {
                        selectedRefundOption = RefundOption.BANK_ACCOUNT
                        view?.showRefundOption(selectedRefundOption!!)
                    }
                } else {
                    view?.showError(result.error)
                }
            }
            .let { addDisposable(it) }
    }

    /**
     * The widget sync runs on its own; the refund success is shown at once without waiting for the
     * sync to finish.
     */
    private fun onRefundRequested(responseModel: RequestRefundResponseModel) {
        addDisposable(notifyRefreshUsageWidgetsUseCase.sync().subscribe {
            onRefreshComplete()
        })
        view?.showRefundRequested(responseModel)
    }

    private fun onRefreshComplete() {
        /* NOOP */
    }

    override fun onViewAttached() {
        loadRefundSetup()
    }

    /**
     * Clearing the option means the next attach picks the default again from the freshly loaded
     * setup.
     */
    override fun onViewDetached() {
        super.onViewDetached()
        selectedRefundOption = null
    }

    override fun selectRefundOption(refundOption: RefundOption) {
        selectedRefundOption = refundOption
        view?.showRefundOption(refundOption)
    }

    override fun refresh() {
        loadRefundSetup()
    }

    override fun submitRefund(
        amount: String,
        bankAccountNumber: String?,
        bankAccountName: String?
    ) {
        // For bank account refunds, a missing or empty number or name makes the call return
        // without showing any error, so the non-null assertions below hold.
        if (selectedRefundOption == RefundOption.BANK_ACCOUNT && (bankAccountNumber.isNullOrEmpty() || bankAccountName.isNullOrEmpty())) {
            return
        }

        when (selectedRefundOption) {
            RefundOption.DIRECT_DEBIT -> submitDirectDebitRefund(amount)
            RefundOption.BANK_ACCOUNT -> submitBankAccountRefund(
                amount,
                bankAccountNumber!!,
                bankAccountName!!
            )
            null -> {}
        }
    }

    /**
     * Returns false for null or empty input; otherwise the whole string must fit
     * bankAccountPattern. submitRefund does not call this.
     */
    override fun isValidBankAccount(bankAccountNumber: String?): Boolean {
        if (bankAccountNumber.isNullOrEmpty()) {
            return false
        }
        return bankAccountPattern.matcher(bankAccountNumber).matches()
    }
}
