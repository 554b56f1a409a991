/*
 * Declares the user actions an LPG order screen presenter bound to LpgOrderView must handle, from
 * account and supply point selection through bottle count to placing, confirming or cancelling an
 * order.
 */
package lpg

import app.presenter.BasePresenter
import nz.co.sydedex.feature.account.zalmeno.SupplyPoint
import nz.co.sydedex.lpg.domain.model.LpgOrderModel

abstract class BaseLpgOrderPresenter : BasePresenter<LpgOrderView>() {
    abstract fun onDetailsClicked()
    abstract fun onRetry()
    abstract fun onBottleCountChanged(count: Int?)
    abstract fun onPlaceOrderClicked()
    abstract fun onOrderConfirmed()
    abstract fun onTermsClicked()
    /**
     * Overrides inherit the null default, so callers may omit the questionnaire map.
     */
    abstract fun onQuestionnaireComplete(questionnaire: Map<String, Boolean>? = null)
    abstract fun onEnterAmountClicked()
    abstract fun onBillingAccountSelected(newSelection: LpgOrderModel.BillingAccountSite)
    abstract fun onBillingAccountSwitchRequested()
    abstract fun onSupplyPointSelected(newSelection: SupplyPoint)
    abstract fun onSupplyPointSwitchRequested()
    abstract fun onOrderCancelled()
}
