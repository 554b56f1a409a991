/*
 * Drives the payment-card terms screen. `loadCardDetails` fetches the card terms, shows the
 * account info, and keeps the payment URL and a list of terms view models. Ticking terms enables
 * the view only when every term is accepted. Submitting logs a call-to-action and opens the stored
 * payment URL. Retry and reload both simply repeat the load.
 */
package app.paymentoptions

import analytics.AnalyticsEvent
import analytics.AnalyticsEventParameter as AnalyticsEventParameterValue
import analytics.AnalyticsEvent2 as AnalyticsEventType
import analytics.AnalyticsLogger
import analytics.AnalyticsParameter
import analytics.AnalyticsScreen
import analytics.ErrorHandler
import app.billing.ui.TermsViewModel
import errors.ApiError
import app.resources.R.string as StringRes
import io.reactivex.Scheduler
import nz.co.sydedex.feature.bills.paymentoptions.domain.datasource.PaymentOptionsRepository
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.TermsAndConditionsModel
import nz.co.sydedex.feature.bills.paymentoptions.ui.PaymentOptionsActivity

class PaymentCardTCsPresenter(
    private val repository: PaymentOptionsRepository,
    private val navigator: PaymentOptionsNavigator,
    private val renderingScheduler: Scheduler,
    private val errorReporter: ErrorHandler,
    private val analyticsEventTracker: AnalyticsLogger,
) : DirectDebitPresenter() {
    /**
     * Set only by a successful load, so `submitCard` must not run before one; reading it earlier
     * throws.
     */
    private lateinit var paymentUrl: String
    /**
     * Null until the first successful load; replaced on each later successful load.
     */
    private var termsAndConditionsModels: List<TermsViewModel>? = null

    private fun loadCardDetails() {
        view?.showLoading(true)
        view?.showError(null)

        // A non-success result shows its own error, whereas a stream failure shows the generic
        // empty-state message and is also reported.
        repository.getPaymentCardTcs()
            .observeOn(renderingScheduler)
            .subscribe(
                { result ->

                    if (result.isSuccess) {
                        trackLoadResult(true)
                        view?.showLoading(false)
                        view?.showError(null)
                        paymentUrl = result.model!!.paymentUrl
                        view?.showAccountInfo(result.model!!.accountInfo)
                        // Must run before the next call, which shows the list this step builds.
                        applyTermsAndConditions(result.model!!.termsAndConditions)
                        view?.showTermsAndConditions(termsAndConditionsModels)
                    } else {
                        trackLoadResult(false)
                        view?.showLoading(false)
                        view?.showError(result.error)
                    }
                },
                { error ->
                    trackLoadResult(false)
                    view?.showLoading(false)
                    view?.showError(ApiError.EmptyStateMessage)
                    errorReporter.onError(error)
                },
            ).let { addDisposable(it) }
    }

    /**
     * Each term starts unaccepted, and a missing substring list becomes empty.
     */
    private fun applyTermsAndConditions(termsAndConditions: List<TermsAndConditionsModel>) {
        termsAndConditionsModels =
            termsAndConditions
                .map { termsModel ->
                    TermsViewModel(
                        termsModel.description,
                        termsModel.termsAndConditionsSubstrings ?: emptyList(),
                        false,
                    )
                }
    }

    private fun trackLoadResult(isSuccess: Boolean) {
        analyticsEventTracker.logEvent(
            AnalyticsEvent(AnalyticsEventType.SCREEN_LOAD)
                .putBoolean(AnalyticsParameter.LOAD_SUCCESS.paramName, isSuccess),
        )
    }

    override fun onStart() {
        loadCardDetails()
    }

    override fun onStop() {
    }

    override fun trackScreenView() {
        analyticsEventTracker.logScreen(AnalyticsScreen.PAYMENT_CARD.screenName)
    }

    /**
     * Logs the call-to-action event with the parameter's `value` as the CTA name.
     */
    fun trackCallToAction(analyticsEventParameterValue: AnalyticsEventParameterValue) {
        analyticsEventTracker.logEvent(
            AnalyticsEvent(AnalyticsEventType.CALL_TO_ACTION)
                .putString(AnalyticsParameter.CTA_NAME.paramName, analyticsEventParameterValue.value),
        )
    }

    fun openPaymentPage(paymentUrl: String) {
        // Opens the payment page with the card-update request code so the result can be matched
        // when it returns.
        navigator.openPaymentExpress(paymentUrl, PaymentOptionsActivity.PAYMENT_CARD_UPDATE_REQUEST_CODE, StringRes.paymentCardTitle)
    }

    override fun submitCard() {
        trackCallToAction(AnalyticsEventParameterValue.CTA_SUBMIT_CARD_DETAILS)
        openPaymentPage(paymentUrl)
    }

    override fun onRetry() {
        loadCardDetails()
    }

    override fun onReload() {
        loadCardDetails()
    }

    override fun openUrl(url: String) {
        navigator.openUrl2(url)
    }

    /**
     * The flag is flipped on the object passed in, so it only counts if that object is one of the
     * stored models. If no terms are loaded, the filter yields null, which also enables the view.
     * For example, with two terms and one ticked, one remains unaccepted and the view is disabled.
     */
    override fun toggleTermsAccepted(termsAndConditionsViewModel: TermsViewModel) {
        termsAndConditionsViewModel.isSelected = !termsAndConditionsViewModel.isSelected
        val noSelectedTCs = termsAndConditionsModels?.filter { !it.isSelected }
        // enabled only once no term is left unaccepted
        view?.setEnabled(noSelectedTCs.isNullOrEmpty())
    }
}
