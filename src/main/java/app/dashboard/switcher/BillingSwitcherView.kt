/*
 * Lists the display calls the billing switcher presenter makes for notification icons, switcher
 * visibility, loading, single or list display, the account list and switch completion.
 */
package app.dashboard.switcher

import app.billing.viewmodel.BillingAccountViewModel
import app.presenter.PresenterView

interface BillingSwitcherView : PresenterView {
    fun showBillingNotifications(hasNotifications: Boolean)
    fun resetSwitcherState()
    fun clearNotifications()
    fun setSwitcherVisible(shouldShow: Boolean)
    fun showNotificationIcon(hasNotifications: Boolean)
    fun setLoading(loading: Boolean)
    fun showSingleAccount()
    fun onSiteSwitched()
    fun showBillingAccounts(billingAccountViewModels: List<BillingAccountViewModel>)
    fun showAccountList()

}
