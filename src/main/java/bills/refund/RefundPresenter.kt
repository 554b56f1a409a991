/*
 * Contract for the refund screen's presenter: choosing an option, reloading setup, submitting a
 * refund and checking bank account numbers.
 */
package bills.refund

import app.presenter.BasePresenter

abstract class RefundPresenter : BasePresenter<RefundView>() {
    abstract fun selectRefundOption(refundOption: RefundOption)
    abstract fun refresh()
    abstract fun submitRefund(amount: String, bankAccountNumber: String?, bankAccountName: String?)
    abstract fun isValidBankAccount(bankAccountNumber: String?): Boolean
}
