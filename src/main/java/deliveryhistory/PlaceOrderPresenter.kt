/*
 * Runs a place-order form. On attach it reads the order argument from the view and fetches the
 * order model, then renders loading, errors, a max-bottle warning, the questionnaire and any
 * notification. Stepper changes update the bottle count and toggle the warning, and answers
 * accumulate until every question has one, which enables submit. onRetry sends the order and hands
 * the navigator a confirmation state: success, ineligible credit control, or a default error.
 * onViewAttached must run first, because lpgPlaceOrderArg and responseModel are lateinit.
 */
package deliveryhistory

import app.activity.WebLinkHandler
import app.lpg.order.LpgPlaceOrderArg
import errors.ApiError
import lpg.feature.LpgOrderDataProvider
import nz.co.sydedex.lpg.rd.model.PlaceOrderConfirmationModel as OrderState
import placeorder.PlaceOrderErrorType as OrderStateType
import io.reactivex.Scheduler
import lpg.navigation.LpgNavigator as PlaceOrderNavigator
import nz.co.brarora.appcommons.ui.dashboardredesign.DrdStepperView
import nz.co.sydedex.lpg.domain.model.LpgOrderModel

class PlaceOrderPresenter(
    private val repository: LpgOrderDataProvider,
    private val renderingScheduler: Scheduler,
    private val navigator: PlaceOrderNavigator,
    private val urlNavigator: WebLinkHandler
) : LpgOrderFormPresenter() {

    /**
     * Set only after a fetch succeeds with a non-null model; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var responseModel: LpgOrderModel
    /**
     * Stays null until the first answer, and is sent as null in that case.
     */
    private var vulnerabilityAnswers: HashMap<String, Boolean>? = null
    private lateinit var lpgPlaceOrderArg: LpgPlaceOrderArg
    /**
     * Starts at 1 until the stepper reports a value.
     */
    private var bottleCount: Int = 1

    override fun onValueChanged(stepper: DrdStepperView, updatedValue: Int) {
        bottleCount = updatedValue
        // Exact match only: with maxBottles 5, a value of 5 shows the note and 4 hides it.
        if(updatedValue == lpgPlaceOrderArg.maxBottles ){
            view?.showWarning(true, buildMaxOrderNote())
        } else {
            view?.showWarning(false)
        }
    }

    override fun onQuestionChecked(key: String, isChecked: Boolean) {
        vulnerabilityAnswers = vulnerabilityAnswers ?: HashMap()
        vulnerabilityAnswers!![key] = isChecked
        // Counts distinct keys, so an unchecked answer still counts. With 3 questions, two
        // answered keys keep submit disabled and the third enables it.
        if (vulnerabilityAnswers!!.keys.size == responseModel.vulnerabilityQuestionnaire.questions.size) {
            view?.setSubmitEnabled(true)
        } else {
            view?.setSubmitEnabled(false)
        }
    }


    override fun onViewAttached() {
        // Throws if the view is null or is not an LpgOrderFormView. It must be set before
        // loadOrder, because buildMaxOrderNote reads it.
        lpgPlaceOrderArg = (requireNotNull(view) as LpgOrderFormView).placeOrderArg
        loadOrder()
    }

    override fun openUrl(url: String) {
        urlNavigator.openUrl(url)
    }

    override fun onBack() {
        view?.showNotification(false)
    }

    override fun onRetry() {
        // Snapshots the fields so the request object and the repository call use identical values.
        val bottleCount = bottleCount
        val supplyAgreementId = lpgPlaceOrderArg.supplyAgreementId
        val vulnerabilityAnswers = vulnerabilityAnswers

        val placeOrderRequest = LpgOrderModel.PlaceOrderRequest(bottleCount, supplyAgreementId, vulnerabilityAnswers)
        // Built once and reused for every failure path below.
        val errorState = OrderState(response = null, requestData = placeOrderRequest,
            stateType = OrderStateType.DEFAULT)

        view?.showProgress(true)

        addDisposable(
            repository.placeOrderWithCustomError(bottleCount, supplyAgreementId, vulnerabilityAnswers)
                .observeOn(renderingScheduler)
                .subscribe({ result ->
                    if (result.isSuccess) {
                        val response = result.model!!.toDomainModel()
                        val state = OrderState(response = response,
                            requestData = placeOrderRequest, stateType = null)
                        navigator.onConfirmationData(state)
                    } else {
                        val error = result.error
                        if (error is ApiError.ErrorResponse) {
                            val errorModel = error.model
                            val statusType = errorModel?.error?.type
                            // If the error model or its type is missing, statusType is null and
                            // falls through to the default error state.
                            if (statusType == OrderStateType.INELIGIBLE_CREDIT_CONTROL.code) {
                                val ineligibleState = OrderState(response = null, requestData = placeOrderRequest,
                                    stateType = OrderStateType.INELIGIBLE_CREDIT_CONTROL)
                                navigator.onConfirmationData(ineligibleState)
                            } else {
                                navigator.onConfirmationData(errorState)
                            }
                        } else if (error is ApiError.EmptyStateMessage) {
                            navigator.onConfirmationData(errorState)
                        } else {
                            navigator.onConfirmationData(errorState)
                        }
                    }
                }) {
                    // Stream failures also go to the default error state.
                    navigator.onConfirmationData(errorState)
                }
        )
    }

    override fun onSubmit() {
        loadOrder()
    }

    private fun buildMaxOrderNote(): String {
        // Replaces every occurrence. With maxBottles 4, "Up to {maxBottles}" becomes "Up to 4".
        val tag = "{maxBottles}"
        return this.responseModel.maxOrderNote.replace(tag, lpgPlaceOrderArg.maxBottles.toString())
    }

    // region helper method

    private fun loadOrder() {

        // Does nothing when detached. The captured formView is the one the callbacks render to.
        val formView = view ?: return

        formView.showLoading(true)
        formView.showError(null)

        addDisposable(repository.fetchOrderModel()
            .observeOn(renderingScheduler)
            .subscribe({ result ->
                formView.showLoading(false)
                if (result.isSuccess) {
                    formView.showError(null)
                    val model = result.model
                    if (model != null) {
                        // Must be stored before buildMaxOrderNote, which reads responseModel.
                        responseModel = model

                        // With a maximum of 1, the default count is already at the limit, so the
                        // note shows immediately.
                        if(lpgPlaceOrderArg.maxBottles == 1){
                            formView.showWarning(true, buildMaxOrderNote())
                        } else {
                            formView.showWarning(false)
                        }

                        formView.showOrder(model)

                        if (model.vulnerabilityQuestionnaire.isLpgVulnerabilityQuestionnaireEnabled) {
                            // Submit stays disabled until onQuestionChecked has an answer for
                            // every question.
                            formView.setSubmitEnabled(false)
                            formView.showCurtailmentQuestionnaire(true, model.vulnerabilityQuestionnaire.questions)
                        } else {
                            formView.showCurtailmentQuestionnaire(false)
                        }

                        // handle notification, if null, then no notification
                        val notification = model.notification
                        // There is no else branch, so a notification already shown is left as it
                        // is.
                        if (notification != null) {
                            formView.showNotification(true, notification)
                        }
                    }
                } else {
                    formView.showError(result.error)
                }
            }, {
                // A stream error shows the generic EmptyStateMessage instead of a result error.
                formView.showLoading(false)
                formView.showError(ApiError.EmptyStateMessage)
            })
        )

    }

    // endregion

    companion object {
        private val tag = PlaceOrderPresenter::class.simpleName.toString()
    }
}
