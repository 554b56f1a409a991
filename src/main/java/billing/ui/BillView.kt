/*
 * View contract for the billing screen, with separate loading and progress indicators.
 */
package billing.ui

import app.presenter.PresenterView
import siteselection.SiteSelectionModel

interface BillView : PresenterView {

    override fun showLoading(isLoading: Boolean)
    fun showProgress(isLoading: Boolean)
    fun showViewModel(viewModel: SiteSelectionModel)
}
