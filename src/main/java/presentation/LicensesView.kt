package presentation

import app.presenter.PresenterView
import siteselection.SiteSelectionModel

/**
 * The site selection list (LicensesFragment): setLoading covers the whole screen while a
 * selection is being saved.
 */
interface LicensesView : PresenterView {
    fun setLoading(isLoading: Boolean)
    fun showContent(viewModel: SiteSelectionModel)
}
