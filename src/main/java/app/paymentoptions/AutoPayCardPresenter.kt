/*
 * Drives the card auto-pay screen. On attach, and again from removeAutoPay, it fetches
 * credit/debit card terms, turns them into unselected TermsViewModel items kept in
 * termsAndConditions, and shows them. Toggling a term enables auto-pay once none is left
 * unselected. setUpdateMode submits the card and hands the returned URL to the navigator. Results
 * are observed on renderingScheduler before the view is touched.
 */
package app.paymentoptions

import app.billing.ui.TermsViewModel
import errors.ApiError
import analytics.ErrorHandler
import io.reactivex.Scheduler
import nz.co.sydedex.feature.bills.paymentoptions.domain.datasource.PaymentOptionsApi
import nz.co.sydedex.feature.bills.paymentoptions.domain.datasource.PaymentOptionsRepository
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.AutoPayCardTCsModel
import nz.co.sydedex.feature.bills.paymentoptions.ui.PaymentOptionsActivity
import resources.R

class AutoPayCardPresenter(private val repository: PaymentOptionsRepository,
                           private val navigator: PaymentOptionsNavigator,
                           private val renderingScheduler: Scheduler,
                           private val errorReporter: ErrorHandler
) : AutoPayPresenter() {

    /**
     * Holds the same objects handed to the view by the last successful load; it is null until
     * then, and each reload replaces it with fresh unselected items.
     */
    private var termsAndConditions: List<TermsViewModel>? = null

    override fun onViewAttached() {
        loadTermsAndConditions()
    }

    override fun trackScreenView() {
        // Only clears the repository cache; neither completion nor error is observed here.
        repository.clearCache().subscribe()
    }

    override fun removeAutoPay() {
        loadTermsAndConditions()
    }

    fun openPaymentUrl(paymentUrl: String, isUpdate: Boolean) {
        // Passes the card-setup request code; isUpdate only picks the message resource,
        // autoPayCardUpdate when true and autoPayCardSuccess otherwise.
        navigator.openPaymentExpress(paymentUrl, PaymentOptionsActivity.PAYMENT_CARD_SETUP_REQUEST_CODE,
                if (isUpdate) {
                    R.string.autoPayCardUpdate
                } else {
                    R.string.autoPayCardSuccess
                })
    }

    override fun onViewDetached() {
        // intentionally empty
    }


    override fun openUrl(url: String) {
        navigator.openUrl2(url)
    }

    override fun setUpdateMode(isUpdate: Boolean) {
        // A successful result must carry a model, since its url is read with !!; isUpdate is only
        // forwarded to openPaymentUrl.
        view?.setLoading(true)

        val disposable = repository
                .submitAutoPayCard()
                .observeOn(renderingScheduler)
                .subscribe({ paymentTcResult ->
                    if (paymentTcResult.isSuccess) {
                        openPaymentUrl(paymentTcResult.model!!.url, isUpdate)
                        view?.setLoading(false)
                        view?.showError(null)
                        view?.showEmptyState()
                    } else {
                        view?.setLoading(false)
                        view?.showError(paymentTcResult.error)
                    }
                }, {
                    view?.setLoading(false)
                    // A thrown stream error, unlike a failed result, shows the generic message and
                    // is also passed to errorReporter.
                    view?.showError(ApiError.EmptyStateMessage)
                    errorReporter.onError(it)
                })
        addDisposable(disposable)
    }

    override fun requestTermsAndConditions(termsAndConditionsViewModel: TermsViewModel) {
        // Flips the item in place, then enables auto-pay only when no stored item is unselected.
        // With three terms of which two are selected, toggling the third leaves none unselected
        // and enables it. Before any load the list is null, which also counts as enabled.
        termsAndConditionsViewModel.isSelected = !termsAndConditionsViewModel.isSelected
        val notSelected = termsAndConditions?.filter { !it.isSelected }
        view?.setAutoPayEnabled(notSelected.isNullOrEmpty())
    }

    private fun loadTermsAndConditions() {
        // Clears any earlier error before the request, so a retry does not keep showing the old
        // message.
        view?.showLoading(true)
        view?.showError(null)

        val disposable = repository.getAutoPayCardTcs(PaymentOptionsApi.PaymentTcType.CREDIT_DEBIT_CARD)
                .observeOn(renderingScheduler)
                .subscribe({ paymentTcResult ->
                    if (paymentTcResult.isSuccess) {
                        view?.showLoading(false)
                        view?.showError(null)
                        view?.showTermsAndConditions(convertTerms(paymentTcResult.model!!))
                    } else {
                        view?.showLoading(false)
                        view?.showError(paymentTcResult.error)
                    }
                }, {
                    view?.showLoading(false)
                    view?.showError(ApiError.EmptyStateMessage)
                    errorReporter.onError(it)
                })
        addDisposable(disposable)
    }

    private fun convertTerms(model: AutoPayCardTCsModel): List<TermsViewModel> {
        val list = model.termsAndConditions.map {
            // Missing substrings become an empty list, and every item starts unselected.
            TermsViewModel(it.description, it.termsAndConditionsSubstrings ?: emptyList(), false)
        }
        // Kept so requestTermsAndConditions checks selections on the same instances the view
        // receives.
        termsAndConditions = list
        return list
    }
}
