/*
 * Drives an LPG bottle-order screen: it loads the order model from the repository, picks a billing
 * account site and supply point, keeps the bottle count within that supply point's limits and
 * finally places the order. Loading and placing run as Rx streams observed on renderingScheduler,
 * and each subscription is handed to addDisposable. State is filled in a fixed order (order, site,
 * supply point, count), so most actions do nothing until a load has succeeded. Before placing, the
 * vulnerability questionnaire is either handed to the navigator or skipped when disabled, and its
 * answers travel with the order request.
 */
package lpg

import errors.ApiError
import lpg.feature.LpgOrderDataProvider
import nz.co.sydedex.feature.account.zalmeno.SupplyPoint
import nz.co.sydedex.lpg.domain.model.LpgOrderConfirmation
import nz.co.sydedex.lpg.domain.model.LpgOrderModel
import vulnerability.VulnerabilityQuestionnaireView

class LpgOrderPresenter(
        private val repository: LpgOrderDataProvider,
        private val navigator: VulnerabilityQuestionnaireView,
        private val renderingScheduler: io.reactivex.Scheduler) : BaseLpgOrderPresenter() {
    /**
     * Null until a successful load; setBottleCount returns early while it is null, so count
     * changes made before loading are ignored.
     */
    private var order: LpgOrderModel? = null
    private var supplyPoint: SupplyPoint? = null
    private var billingAccountSite: LpgOrderModel.BillingAccountSite? = null
    /**
     * Current bottle count, kept between the supply point's min and max by setBottleCount; null
     * only before a supply point is chosen or after setBottleCount(null).
     */
    private var bottles: Int? = null
    /**
     * Stored by onQuestionnaireComplete and sent unchanged with placeOrder.
     */
    private var questionnaireAnswers: Map<String, Boolean>? = null

    override fun onViewAttached() {
        loadOrder()
    }

    override fun onDetailsClicked() {
        // Steps the count down by one, falling back to the supply point's initial count when none
        // is set; setBottleCount then clamps the result.
        setBottleCount(bottles?.dec() ?: supplyPoint?.initialBottles)
    }

    override fun onRetry() {
        // Steps the count up by one, with the same fallback and clamping.
        setBottleCount(bottles?.inc() ?: supplyPoint?.initialBottles)
    }

    override fun onBottleCountChanged(count: Int?) {
        setBottleCount(count)
    }

    override fun onPlaceOrderClicked() {
        // Does nothing until an order with a questionnaire is loaded; a disabled questionnaire
        // goes straight to completion.
        order?.vulnerabilityQuestionnaire?.let {
            if (it.isLpgVulnerabilityQuestionnaireEnabled) {
                navigator.submitQuestionnaire(it)
            } else {
                onQuestionnaireComplete()
            }
        }
    }

    override fun onOrderConfirmed() {
        navigateBack()
    }

    override fun onTermsClicked() {
        placeOrder()
    }

    override fun onQuestionnaireComplete(questionnaire: Map<String, Boolean>?) {
        questionnaireAnswers = questionnaire
        // Both a site and a supply point must be chosen; a missing count is first reset to the
        // supply point's minimum before the selection is shown.
        if (billingAccountSite != null && supplyPoint != null) {
            if (bottles == null) {
                setBottleCount(supplyPoint!!.minBottles)
            }
            view?.showSelection(selectedBillingAccountSite = billingAccountSite!!,
                                selectedSupplyPoint = supplyPoint!!,
                                currentBottleOrderCount = bottles!!)
        }

    }

    override fun onEnterAmountClicked() {
        loadOrder()
    }

    override fun onBillingAccountSelected(newSelection: LpgOrderModel.BillingAccountSite) {
        selectBillingAccountSite(newSelection)
    }

    override fun onBillingAccountSwitchRequested() {
        order?.billingAccountSites?.let {
            // Assumes a site has already been selected, which applyOrder does after a load.
            view?.showBillingAccountSites(it, billingAccountSite!!)
        }
    }

    override fun onSupplyPointSelected(newSelection: SupplyPoint) {
        selectSupplyPoint(newSelection)
    }

    override fun onSupplyPointSwitchRequested() {
        billingAccountSite?.let {
            view?.showSupplyPoints(it.supplyPoints, supplyPoint!!)
        }
    }

    override fun onOrderCancelled() {
        order?.termsAndConditions?.let {
            view?.showTermsAndConditions(it)
        }
    }

    /**
     * Clamps the requested count to the range minBottles to maxBottles and updates the view:
     * reaching or exceeding max shows maxOrderNote with {maxBottles} filled in, otherwise the
     * message is cleared. Example with min 1 and max 5: 7 shows the note and becomes 5 with submit
     * disabled; 0 clears the message and becomes 1 with submit enabled and amount input disabled.
     * A null count clears bottles without touching the view.
     */
    private fun setBottleCount(count: Int?) {
        val orderModel = order ?: return
        val supplyPoint = this.supplyPoint ?: return
        if (count == null) {
            bottles = count
            return
        }
        var newCount = count
        if (newCount >= supplyPoint.maxBottles) {
            view?.showErrorMessage(orderModel.maxOrderNote.replace("{maxBottles}", "${supplyPoint.maxBottles}"))
            newCount = supplyPoint.maxBottles
        } else if (newCount != bottles || newCount < supplyPoint.maxBottles) {
            view?.showErrorMessage("")
        }

        if (newCount < supplyPoint.minBottles) {
            newCount = supplyPoint.minBottles
        }
        val submitEnabled = newCount < supplyPoint.maxBottles
        val inputEnabled = newCount > supplyPoint.minBottles
        view?.setSubmitEnabled(submitEnabled)
        view?.setAmountEnabled(inputEnabled)

        bottles = newCount
        view?.showBottleCount(bottles!!)
    }

    private fun navigateBack() {
        navigator.onQuestionnaireSubmitted()
    }

    private fun applyOrder(result: LpgOrderModel) {
        // A model without sites is ignored.
        val billingAccountSites = result.billingAccountSites ?: return
        view?.showOrder(result, billingAccountSites.size > 1)
        view?.showLoading(false)
        // Stored before a site is selected because setBottleCount, reached through
        // selectSupplyPoint, returns early while order is null.
        order = result
        // Prefers the site flagged as default, otherwise takes the first one.
        val defaultSite = billingAccountSites.firstOrNull { it.isDefault }
        selectBillingAccountSite(defaultSite ?: billingAccountSites.first())
    }

    private fun showOrderError(error: ApiError?) {
        view?.showError(error)
        view?.showLoading(false)
    }

    private fun showConfirmationError() {
        view?.showLoading(false)
        view?.showOrderForm()
    }

    private fun showConfirmation(result: LpgOrderConfirmation) {
        view?.showLoading(false)
        view?.showOrderConfirmation(result)
    }

    private fun loadOrder() {
        view?.showLoading(true)
        val disposable = repository
                .fetchOrderModel()
                .observeOn(renderingScheduler)
                .subscribe({ result ->
                    when {
                        // A success without a model is shown as EmptyData; a failed result shows
                        // its own error, and a stream error shows EmptyStateMessage.
                        result.isSuccess ->
                            result.model?.let { applyOrder(it) } ?: showOrderError(ApiError.EmptyData)
                        else ->
                            showOrderError(result.error)
                    }
                }, {
                    showOrderError(ApiError.EmptyStateMessage)
                })

        addDisposable(disposable)
    }

    private fun placeOrder() {
        val supplyPoint = this.supplyPoint ?: return
        view?.showLoading(true)
        // Requires a bottle count; the questionnaire answers may be null. A success with a model
        // shows the confirmation, and any other outcome returns to the order form.
        val disposable = repository
                .placeOrder(numberOfBottles = bottles!!, supplyAgreementId = supplyPoint.supplyAgreementId, questions = questionnaireAnswers)
                .observeOn(renderingScheduler)
                .subscribe({ result ->
                    when {
                        result.isSuccess -> result.model?.let { showConfirmation(it) } ?: showConfirmationError()
                        else -> showConfirmationError()
                    }
                }, {
                    showConfirmationError()
                })
        addDisposable(disposable)
    }

    /**
     * Shows the site with a flag for whether it has more than one supply point, then selects its
     * first supply point, or clears the supply point when site is null.
     */
    private fun selectBillingAccountSite(site: LpgOrderModel.BillingAccountSite?) {
        billingAccountSite = site
        if (site != null) {
            view?.showBillingAccountSite(billingAccountSite!!, site.supplyPoints.size > 1)
        }
        selectSupplyPoint(billingAccountSite?.supplyPoints?.first())
    }

    private fun selectSupplyPoint(point: SupplyPoint?) {
        supplyPoint = point
        if (supplyPoint != null) {
            // Each new supply point resets the count to its initial value before clamping, so the
            // previous selection's count is not carried over.
            bottles = supplyPoint!!.initialBottles
            setBottleCount(bottles)
            view?.showSupplyPointSelection(point!!, supplyPoint!!.maxBottles > 2)
        }
    }

    companion object
}
