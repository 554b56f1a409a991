/*
 * Collects direct debit bank details and their terms, then submits them and reports the outcome to
 * the view. onDirectDebitInfoSubmitted builds the terms view models and a submit request and keeps
 * them in lateinit fields. onTermToggled and onRetry read those fields, so that call must come
 * first or they throw. onRetry sends the stored request through the repository, observes it on the
 * rendering scheduler, and routes the outcome to the inner success and error handlers. Success
 * shows the submitted state, clears the repository cache and logs a call-to-action event, while a
 * thrown error is mapped to a setup error kind.
 */
package app.paymentoptions

import analytics.AnalyticsEvent
import analytics.AnalyticsEventParameter as AnalyticsEventParameterValue
import analytics.AnalyticsEvent2 as AnalyticsEventType
import analytics.AnalyticsLogger
import analytics.AnalyticsParameter
import analytics.ErrorHandler
import app.billing.ui.TermsViewModel
import app.ui.util.ModelResult
import api.ApiException
import io.reactivex.Scheduler
import nz.co.sydedex.feature.bills.paymentoptions.domain.datasource.PaymentOptionsApi
import nz.co.sydedex.feature.bills.paymentoptions.domain.datasource.PaymentOptionsRepository
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.AutoPayDirectDebitInfoModel

class AutoPayDirectDebitPresenterImpl internal constructor(
    private val repository: PaymentOptionsRepository,
    private val navigator: PaymentOptionsNavigator,
    private val renderingScheduler: Scheduler,
    private val errorReporter: ErrorHandler,
    private val analyticsEventTracker: AnalyticsLogger
) : AutoPayDirectDebitPresenter() {
    /**
     * Terms shown to the user; the submit button is enabled only while every item in this list is
     * selected.
     */
    private lateinit var termsAndConditions: List<TermsViewModel>
    /**
     * Request built from the most recently submitted info and sent again unchanged on every retry.
     */
    private lateinit var directDebitSubmitRequest: PaymentOptionsApi.DirectDebitSubmitRequest


    /**
     * Each call starts a new submission and adds its subscription to the presenter's disposables;
     * loading stays on until one of the handlers turns it off.
     */
    override fun onRetry() {
        view?.setLoading(true)
        repository.submitDirectDebit(directDebitSubmitRequest)
            .observeOn(renderingScheduler)
            .subscribe(SubscribeSuccessHandler(), SubscribeErrorHandler())
            .also { addDisposable(it) }
    }

    /**
     * Picks the setup error kind from the API error type: an ApiException whose response error
     * type equals INVALID_BANK_ACCOUNT.type shows that kind, the UNSUCCESSFUL type shows
     * UNSUCCESSFUL, and a non-API throwable, a null response or any other type falls back to
     * DEFAULT.
     */
    private fun showSubmitError(throwable: Throwable) {
        if (throwable is ApiException && throwable.responseModel?.error?.type == PaymentOptionsApi.SetupErrorType.INVALID_BANK_ACCOUNT.type) {
            view?.showSetupError(PaymentOptionsApi.SetupErrorType.INVALID_BANK_ACCOUNT)
        } else if (throwable is ApiException && throwable.responseModel?.error?.type == PaymentOptionsApi.SetupErrorType.UNSUCCESSFUL.type) {
            view?.showSetupError(PaymentOptionsApi.SetupErrorType.UNSUCCESSFUL)
        } else {
            view?.showSetupError(PaymentOptionsApi.SetupErrorType.DEFAULT)
        }
    }


    /**
     * Handles thrown errors by hiding loading, showing the mapped setup error and passing the
     * throwable on to the error reporter.
     */
    private inner class SubscribeErrorHandler : (Throwable) -> Unit {
        override fun invoke(e: Throwable) {
            handleFailure(e)
        }

        fun handleFailure(e: Throwable) {
            view?.setLoading(false)
            showSubmitError(e)
            errorReporter.onError(e)
        }
    }

    override fun onTermToggled(termsAndConditionsViewModel: TermsViewModel) {
        termsAndConditionsViewModel.isSelected = !termsAndConditionsViewModel.isSelected
        // Enabled only when no term is left unselected, so an empty list enables submit. For
        // example, with three terms and two ticked it stays disabled until the third is ticked.
        view?.setSubmitEnabled(termsAndConditions.filter { !it.isSelected }.isEmpty())

    }

    override fun onDirectDebitInfoSubmitted(directDebitInfoModel: AutoPayDirectDebitInfoModel) {
        storeDirectDebitInfo(directDebitInfoModel)
        view?.showLoading(false)
        view?.showError(null)
        view?.showTermsAndConditions(termsAndConditions)

    }

    private fun storeDirectDebitInfo(directDebitInfoModel: AutoPayDirectDebitInfoModel) {
        // Every term starts unselected, and null substrings become an empty list.
        termsAndConditions = ArrayList<TermsViewModel>().apply {
            directDebitInfoModel.termsAndConditions.forEach {
                this.add(
                    TermsViewModel(
                        it.description,
                        it.termsAndConditionsSubstrings ?: listOf(),
                        false
                    )
                )
            }
        }
        // Only account name, bank name and account number go into the request.
        directDebitSubmitRequest = PaymentOptionsApi.DirectDebitSubmitRequest(
            PaymentOptionsApi.BankDetails(
                directDebitInfoModel.accountName,
                directDebitInfoModel.bankName,
                directDebitInfoModel.accountNumber
            )
        )
    }

    private inner class SubscribeSuccessHandler : (ModelResult<Boolean>) -> Unit {
        override fun invoke(result: ModelResult<Boolean>) {

            // An unsuccessful result shows result.error through showError instead of a setup error
            // kind.
            if (result.isSuccess) {
                view?.setLoading(false)
                view?.showSetupError(null)
                view?.showSubmitted()
                // The cache clear is subscribed without being added to the disposables, and its
                // result is not observed.
                repository.clearCache().subscribe()
                trackCallToAction(AnalyticsEventParameterValue.CTA_SETUP_AUTO_PAY)

            } else {
                view?.setLoading(false)
                view?.showError(result.error)
            }
        }
    }


    /**
     * Logs a CALL_TO_ACTION event whose CTA_NAME parameter is the given value's string.
     */
    fun trackCallToAction(analyticsEventParameterValue: AnalyticsEventParameterValue) {
        analyticsEventTracker.logEvent(
            AnalyticsEvent(AnalyticsEventType.CALL_TO_ACTION)
                .addParameter(
                    AnalyticsParameter.CTA_NAME.paramName,
                    analyticsEventParameterValue.value
                )
        )
    }

    override fun openUrl(url: String) {
        navigator.openUrl2(url)
    }

    override fun onContinue() {
        // Continuing after submission just navigates back.
        navigator.goBack()
    }

    override fun onStart() {
    }

    override fun onStop() {
    }

}
