package presentation

import app.presenter.BasePresenter
import siteselection.SiteSelectionModel.BillingAccountSection

/**
 * Drives the site selection list: a site tap selects that site of its billing account.
 */
abstract class LicensesPresenter : BasePresenter<LicensesView>() {
    abstract fun onSiteSelected(siteId: String, billingAccountId: String)
    abstract fun onSectionClicked(section: BillingAccountSection)
    abstract fun onRetryClicked()
}
