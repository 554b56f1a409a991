/*
 * Loads the direct-debit setup when the view attaches or on retry, shows it, and keeps its terms.
 * A later submit forwards those terms to the navigator together with the entered account details.
 * Results are observed on renderingScheduler. A failed result shows its own error, while a thrown
 * error shows a generic message and is reported.
 */
package app.paymentoptions

import analytics.ErrorHandler
import errors.ApiError
import io.reactivex.Scheduler
import nz.co.sydedex.feature.bills.paymentoptions.domain.datasource.PaymentOptionsApi
import nz.co.sydedex.feature.bills.paymentoptions.domain.datasource.PaymentOptionsRepository
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.AutoPayDirectDebitInfoModel
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.TermsAndConditionsModel

class DirectDebitSetupPresenterImpl(private val repository: PaymentOptionsRepository,
                                    private val navigator: PaymentOptionsNavigator,
                                    private val renderingScheduler: Scheduler,
                                    private val errorReporter: ErrorHandler) : DirectDebitSetupPresenter() {
    /**
     * Set only by a successful load; because it is lateinit, calling submitDirectDebit before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var termsAndConditions: List<TermsAndConditionsModel>

    override fun onViewAttached() {
        loadDirectDebitSetup()
    }

    override fun onViewDetached() {
        // intentionally empty
    }

    override fun submitDirectDebit(planType: PaymentOptionsApi.BankFileFormat, accountNumber: String, accountName: String, bankName: String) {
        // Bundles the typed account fields with the terms kept from the last successful load.
        navigator.openDirectDebitInfo(planType, AutoPayDirectDebitInfoModel(accountNumber, accountName, bankName, termsAndConditions))
    }

    override fun onRetry() {
        loadDirectDebitSetup()
    }

    override fun openUrl(url: String) {
        navigator.openUrl2(url)
    }

    private fun loadDirectDebitSetup() {
        // Unlike the success path, starting a load does not clear an earlier error, so it stays
        // visible until the result arrives.
        view?.showLoading(true)

        val disposable = repository.getDirectDebitSetup()
                .observeOn(renderingScheduler)
                .subscribe({ result ->
                    if (result.isSuccess) {
                        view?.showLoading(false)
                        view?.showError(null)
                        view?.showDirectDebitSetup(result.model!!)
                        // Set after the view is given the model, so a successful retry replaces
                        // the terms while a failed one keeps the earlier ones.
                        termsAndConditions = result.model!!.termsAndConditions
                    } else {
                        view?.showLoading(false)
                        view?.showError(result.error)
                    }
                }, {
                    view?.showLoading(false)
                    view?.showError(ApiError.EmptyStateMessage)
                    errorReporter.onError(it)
                })

        addDisposable(disposable)
    }

}
