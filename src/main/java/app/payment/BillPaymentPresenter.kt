/*
 * Loads the payment setup on attach or retry and caches it, so its minimum and maximum amounts can
 * decide whether Pay Now is enabled. Each amount change starts a new fee lookup and disposes any
 * pending one, so a late older response cannot overwrite a newer fee. Submitting requests the
 * payment page and, on success, gives its URL and reference id to the navigator. Results are
 * observed on renderingScheduler, and no subscribeOn is applied here. Every subscription is
 * registered with addDisposable.
 */
package app.payment

import errors.ApiError
import bills.payment.FeeRateRepository
import bills.payment.PaymentPageRepository
import bills.payment.PaymentSetupRepository
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import nz.co.sydedex.feature.bills.domain.model.PaymentSetup
import java.math.BigDecimal

class BillPaymentPresenter(
    private val getPaymentSetupUseCase: PaymentSetupRepository,
    private val getFeeRateUseCase: FeeRateRepository,
    private val getPaymentPageUrlUseCase: PaymentPageRepository,
    private val navigator: PaymentNavigator,
    private val renderingScheduler: Scheduler
) : PaymentPresenter() {

    /**
     * Null until a setup load succeeds; while null, isAmountInRange returns false, so Pay Now
     * stays disabled for any amount.
     */
    private var paymentSetup: PaymentSetup? = null
    /**
     * Holds only the latest fee lookup so the next amount change can dispose it.
     */
    private var feeRateSubscription: Disposable? = null

    override fun onViewAttached() {
        loadPaymentSetup()
    }

    override fun submitPayment(amountEntered: BigDecimal, payWithSavedCard: Boolean) {
        loadPaymentPageUrl(amountEntered, payWithSavedCard)
    }

    override fun onAmountChanged(newAmount: BigDecimal) {
        loadFeeRate(newAmount)
    }

    override fun retry() {
        loadPaymentSetup()
    }

    private fun loadPaymentSetup() {
        view?.showLoading(true)
        // Passing null clears any earlier error before the reload starts.
        view?.showError(null)
        val subscription = getPaymentSetupUseCase.getPaymentSetup()
            .observeOn(renderingScheduler)
            .subscribe(
                { result ->
                    view?.showLoading(false)
                    if (result.isSuccess) {
                        val model = result.model!!
                        paymentSetup = model
                        view?.showPaymentSetup(model)
                        view?.showFeeRate(model.feeRate)
                        // The setup's own fee rate amount is range-checked, e.g. with min 5 and
                        // max 1000 a fee amount of 20 enables Pay Now.
                        view?.setPayNowEnabled(isAmountInRange(model.feeRate.amount))
                    } else {
                        view?.showError(result.error)
                        view?.setPayNowEnabled(false)
                    }
                },
                {
                    view?.showLoading(false)
                    view?.setPayNowEnabled(false)
                    view?.showError(ApiError.EmptyStateMessage)
                }
            )
        addDisposable(subscription)
    }

    private fun loadFeeRate(amount: BigDecimal) {
        view?.setFeeLoading(true)
        // Pay Now stays disabled until the new fee arrives, so a payment is not submitted against
        // a stale fee.
        view?.setPayNowEnabled(false)
        // Cancel any fee lookup that is still in flight
        feeRateSubscription?.dispose()
        val subscription = getFeeRateUseCase.getFeeRate(amount)
            .observeOn(renderingScheduler)
            .subscribe(
                { result ->
                    view?.setFeeLoading(false)
                    if (result.isSuccess) {
                        val fee = result.model!!
                        view?.showFeeRate(fee)
                        // This checks the fee's amount, not the entered amount, against the setup
                        // range.
                        view?.setPayNowEnabled(isAmountInRange(fee.amount))
                    } else {
                        view?.setPayNowEnabled(false)
                        view?.showFeeError()
                    }
                },
                {
                    view?.setPayNowEnabled(false)
                    view?.setFeeLoading(false)
                    view?.showFeeError()
                }
            )
        feeRateSubscription = subscription
        addDisposable(subscription)
    }

    private fun loadPaymentPageUrl(amountEntered: BigDecimal, payWithSavedCard: Boolean) {
        view?.setPaymentPageLoading(true)
        // Disabled while the page request is pending so a second tap cannot start another request.
        view?.setPayNowEnabled(false)
        val subscription = getPaymentPageUrlUseCase.getPaymentPageUrl(amountEntered, payWithSavedCard)
            .observeOn(renderingScheduler)
            .subscribe(
                { result ->
                    view?.setPaymentPageLoading(false)
                    if (result.isSuccess) {
                        val pageResult = result.model!!
                        navigator.openPaymentPage(pageResult.paymentPageUrl, payWithSavedCard, pageResult.paymentReferenceId)
                    } else {
                        // On failure the button comes back only for an in-range amount; with max
                        // 1000, an amount of 2500 leaves it disabled.
                        view?.setPayNowEnabled(isAmountInRange(amountEntered))
                        view?.showPaymentPageError()
                    }
                },
                {
                    view?.setPaymentPageLoading(false)
                    view?.setPayNowEnabled(isAmountInRange(amountEntered))
                    view?.showPaymentPageError()
                }
            )
        addDisposable(subscription)
    }

    /**
     * Both bounds are inclusive and use compareTo, so with min 10 and max 500, the values 10.00
     * and 500 pass and 9.99 fails.
     */
    private fun isAmountInRange(amount: BigDecimal): Boolean {
        val setup = paymentSetup
        return setup != null &&
            amount <= setup.maxPaymentAmount &&
            amount >= setup.minPaymentAmount
    }
}
