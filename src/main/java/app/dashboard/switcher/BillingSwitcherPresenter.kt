/*
 * Sets the billing switcher presenter contract over BillingSwitcherView. It covers notification
 * icons, switching billing account and optional property with a success callback, loading accounts
 * on a switcher click, seeding accounts, and navigation.
 */
package app.dashboard.switcher

import app.presenter.BasePresenter
import nz.co.sydedex.dashboardredesign.domain.DrdBillingSwitcherModel

abstract class BillingSwitcherPresenter : BasePresenter<BillingSwitcherView>() {
    abstract fun loadNotificationIcons(forceUpdate: Boolean)
    abstract fun switchBillingAccount(billingAccountId: String, propertyId: String?, callback: (Boolean) -> Unit)
    abstract fun onAccountSwitcherClick(forceUpdate: Boolean = false)
    abstract fun setSwitcherModel(switcherModel: DrdBillingSwitcherModel)
    abstract fun navigateToDashboard()
    abstract fun navigateToPropertyDashboard()
    abstract fun navigateToSiteDetails()
}
