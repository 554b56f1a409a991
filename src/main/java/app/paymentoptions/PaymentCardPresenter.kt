/*
 * Loads the payment card setup, deletes the card and saves a CCV update, reporting each step to
 * the view and to analytics. Each repository call is observed on the rendering scheduler and sends
 * its outcome to a pair of inner handlers. One handles ModelResult values and the other handles
 * thrown errors, and every subscription is added to the presenter's disposables. A successful
 * setup load stores the CCV success title and description in lateinit fields, which the CCV save
 * success handler reads. So a successful load with a model must come before a successful save.
 * Screen-load events record whether the setup load succeeded, and call-to-action events mark card
 * removal and card update.
 */
package app.paymentoptions

import analytics.AnalyticsEvent
import analytics.AnalyticsEventParameter as AnalyticsEventParameterValue
import analytics.AnalyticsEvent2 as AnalyticsEventType
import analytics.AnalyticsLogger
import analytics.AnalyticsParameter
import analytics.AnalyticsScreen
import analytics.ErrorHandler
import app.ui.util.ModelResult
import res.R.string as StringRes
import errors.ApiError
import io.reactivex.Scheduler
import nz.co.sydedex.feature.bills.paymentoptions.domain.datasource.PaymentOptionsRepository
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.PaymentCardDeleteModel
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.PaymentCardSetupModel
import nz.co.sydedex.feature.bills.paymentoptions.ui.PaymentOptionsActivity

class PaymentCardPresenter internal constructor(
    private val repository: PaymentOptionsRepository,
    private val navigator: PaymentOptionsNavigator,
    private val renderingScheduler: Scheduler,
    private val errorReporter: ErrorHandler,
    private val analyticsEventTracker: AnalyticsLogger
) : PaymentOptionItem() {

    /**
     * Set only by CardSetupSuccessHandler when a model arrives, and read when a CCV save succeeds.
     */
    private lateinit var updateCCVSuccessTitle: String
    private lateinit var updateCCVSuccessDescription: String

    /**
     * onStart, reloadCardSetup and refresh all use this load, and each call adds another
     * subscription.
     */
    private fun loadCardSetup() {
        view?.showLoading(true)
        view?.showErrorState(null)

        // Results go to the CardSetup handlers, which store the CCV success texts used later by
        // saveCcvUpdate.
        repository.getPaymentCardSetup()
            .observeOn(renderingScheduler)
            .subscribe(CardSetupSuccessHandler(), CardSetupErrorHandler())
            .also { addDisposable(it) }
    }

    override fun onStart() {
        loadCardSetup()
    }

    override fun onStop() {
        //no-op
    }

    override fun reloadCardSetup() {
        loadCardSetup()
    }

    override fun trackScreenView() {
        analyticsEventTracker.logScreen(AnalyticsScreen.PAYMENT_CARD.screenName)
    }

    /**
     * The call-to-action event is logged before the request, so it is recorded whether or not the
     * deletion succeeds.
     */
    override fun deleteCard() {
        trackCallToAction(AnalyticsEventParameterValue.CTA_REMOVE_CARD_DETAILS)
        view?.showLoading(true)

        repository
            .deletePaymentCard()
            .observeOn(renderingScheduler)
            .subscribe(DeleteCardSuccessHandler(), DeleteCardErrorHandler())
            .also { addDisposable(it) }
    }

    /**
     * Follows the same path as deleteCard, including its analytics event.
     */
    override fun confirmDelete() {
        deleteCard()
    }

    override fun refresh() {
       loadCardSetup()
    }

    /**
     * Results go to the SaveCcv handlers; the success message uses the texts stored by an earlier
     * setup load.
     */
    override fun saveCcvUpdate() {
        view?.showLoading()

        repository
            .updateAutoPayCard()
            .observeOn(renderingScheduler)
            .subscribe(SaveCcvSuccessHandler(), SaveCcvErrorHandler())
            .also { addDisposable(it) }
    }

    /**
     * Logs the update-card event, then asks the navigator to open the payment page with the CCV
     * update request code and the card title resource.
     */
    override fun openPaymentPage(paymentUrl: String) {
        trackCallToAction(AnalyticsEventParameterValue.CTA_UPDATE_CARD_DETAILS)
        navigator.openPaymentExpress(paymentUrl, PaymentOptionsActivity.PAYMENT_CARD_UPDATE_CCV_REQUEST_CODE, StringRes.paymentCardTitle)
    }

    /**
     * Closing leads to the auto pay setup screen.
     */
    override fun closeScreen() {
        navigator.openAutoPaySetup()
    }

    private inner class CardSetupSuccessHandler : (ModelResult<PaymentCardSetupModel>) -> Unit {
        override fun invoke(result: ModelResult<PaymentCardSetupModel>) {

            // If the result succeeds but has a null model, nothing is shown and the CCV texts stay
            // unset.
            if (result.isSuccess) {
                trackScreenLoad(true)
                view?.showLoading(false)
                view?.showErrorState(null)
                result.model?.apply {
                    view?.showPaymentCardSetup(this)
                    this@PaymentCardPresenter.updateCCVSuccessTitle = updateCCVSuccessTitle
                    this@PaymentCardPresenter.updateCCVSuccessDescription = updateCCVSuccessDescription
                }

            } else {
                trackScreenLoad(false)
                view?.showLoading(false)
                // An unsuccessful result shows its own error, while a thrown error gets the
                // generic empty-state message and is also reported.
                view?.showError(result.error)
            }
        }
    }

    private inner class CardSetupErrorHandler : (Throwable) -> Unit {
        override fun invoke(e: Throwable) {
            trackScreenLoad(false)
            view?.showLoading(false)
            view?.showError(ApiError.EmptyStateMessage)
            errorReporter.onError(e)
        }
    }

    /**
     * Expects a model whenever isSuccess is true, because a null model throws at the non-null
     * assertion.
     */
    private inner class DeleteCardSuccessHandler : (ModelResult<PaymentCardDeleteModel>) -> Unit {
        override fun invoke(result: ModelResult<PaymentCardDeleteModel>) {
            if (result.isSuccess) {
                view?.showLoading(false)
                view?.showPaymentCardDeleteResult(result.model!!)

            } else {
                view?.showLoading(false)
                view?.showErrorState(result.error)
            }
        }
    }

    /**
     * Shows the generic empty-state message through showErrorState; the throwable is not passed to
     * the error reporter.
     */
    private inner class DeleteCardErrorHandler : (Throwable) -> Unit {
        override fun invoke(e: Throwable) {
            view?.showLoading(false)
            view?.showErrorState(ApiError.EmptyStateMessage)
        }
    }

    /**
     * Loading is hidden before the branch, so it ends in both outcomes.
     */
    private inner class SaveCcvSuccessHandler : (ModelResult<Unit>) -> Unit {
        override fun invoke(result: ModelResult<Unit>) {
            view?.showLoading(false)

            if (result.isSuccess) {
                view?.showMessage(updateCCVSuccessTitle, updateCCVSuccessDescription)
            } else {
                view?.showErrorType(ApiError.EmptyStateMessage)
            }
        }
    }

    /**
     * A thrown error shows the same generic error type as an unsuccessful result.
     */
    private inner class SaveCcvErrorHandler : (Throwable) -> Unit {
        override fun invoke(e: Throwable) {
            view?.showLoading(false)
            view?.showErrorType(ApiError.EmptyStateMessage)
        }
    }

    /**
     * Logs a CALL_TO_ACTION event whose CTA_NAME parameter is the given value's string.
     */
    private fun trackCallToAction(analyticsEventParameterValue: AnalyticsEventParameterValue) {
        analyticsEventTracker.logEvent(
            AnalyticsEvent(AnalyticsEventType.CALL_TO_ACTION)
                .addParameter(
                    AnalyticsParameter.CTA_NAME.paramName,
                    analyticsEventParameterValue.value
                )
        )
    }

    /**
     * Logs SCREEN_LOAD with LOAD_SUCCESS set to whether the card setup load succeeded.
     */
    private fun trackScreenLoad(success: Boolean) {
        analyticsEventTracker.logEvent(
            AnalyticsEvent(AnalyticsEventType.SCREEN_LOAD)
                .addParameter(AnalyticsParameter.LOAD_SUCCESS.paramName, success)
        )
    }
}
