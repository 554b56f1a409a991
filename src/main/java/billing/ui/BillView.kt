package billing.ui

import app.presenter.PresenterView
import siteselection.SiteSelectionModel

interface BillView : PresenterView {

    /**
     * Toggled around account updates; the site list fetch uses showProgress instead.
     */
    fun showLoading(isLoading: Boolean)
    fun showViewModel(viewModel: SiteSelectionModel)
}
