/*
 * Abstract presenter contract for the billing screen: loading account data, reloading and reacting
 * to section changes.
 */
package billing.ui

import app.presenter.BasePresenter
import siteselection.SiteSelectionModel

abstract class BillPresenter : BasePresenter<BillView>() {

    abstract fun loadBillingData(siteId: String, billingAccountId: String)
    abstract fun reload()
    abstract fun onSectionChanged(section: SiteSelectionModel.BillingAccountSection)
}
