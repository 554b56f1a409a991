/*
 * Lists the rendering calls an LPG order presenter makes on its screen: showing the order and
 * terms, choosing billing account sites and supply points, showing the bottle count, enabling
 * inputs, and showing a confirmation or an error.
 */
package lpg

import app.presenter.PresenterView
import nz.co.sydedex.feature.account.zalmeno.SupplyPoint
import nz.co.sydedex.lpg.domain.model.LpgOrderConfirmation
import nz.co.sydedex.lpg.domain.model.LpgOrderModel

interface LpgOrderView : PresenterView {
    fun showBillingAccountSite(selectedBillingAccountSite: LpgOrderModel.BillingAccountSite, showSupplyPointSwitcher: Boolean)
    fun showBottleCount(count: Int)
    fun showOrderConfirmation(result: LpgOrderConfirmation)
    fun showErrorMessage(message: String)
    fun showSupplyPoints(supplyPoints: List<SupplyPoint>, selectedSupplyPoint: SupplyPoint)
    fun showTermsAndConditions(termsAndConditions: List<LpgOrderModel.TermsAndConditions>)
    fun showOrderForm()
    fun showBillingAccountSites(billingAccountSites: List<LpgOrderModel.BillingAccountSite>, selectedBillingAccountSite: LpgOrderModel.BillingAccountSite)
    fun showOrder(data: LpgOrderModel, showBillingAccountZalmeNo: Boolean)
    /**
     * Renders the current billing site, supply point and bottle count together in one call.
     */
    fun showSelection(selectedBillingAccountSite: LpgOrderModel.BillingAccountSite, selectedSupplyPoint: SupplyPoint, currentBottleOrderCount: Int)
    /**
     * The submit action and the amount input are enabled by separate calls.
     */
    fun setSubmitEnabled(isEnabled: Boolean)
    fun setAmountEnabled(isEnabled: Boolean)
    fun showSupplyPointSelection(selectedSupplyPoint: SupplyPoint, showEnterAmountButton: Boolean)
}
