/*
 * Abstract presenter for the direct-debit setup screen; submitting takes the chosen bank file
 * format plus the entered account number, name and bank.
 */
package app.paymentoptions

import app.presenter.BasePresenter
import nz.co.sydedex.feature.bills.paymentoptions.domain.datasource.PaymentOptionsApi

abstract class DirectDebitSetupPresenter : BasePresenter<DirectDebitSetupView>() {
    abstract fun submitDirectDebit(planType: PaymentOptionsApi.BankFileFormat, accountNumber: String, accountName: String, bankName: String)

    abstract fun openUrl(url: String)
    abstract fun onRetry()
}
