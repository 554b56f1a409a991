/*
 * Both flows take the same path: set a loading flag on the view, call the repository, switch to
 * renderingScheduler before touching the view, then clear the flag and either act on the result or
 * show its error. A failed result shows its own error. An error signalled by the stream itself is
 * always shown as ApiError.EmptyStateMessage. Because view is nullable, every update is skipped
 * while no view is attached. Each subscription is passed to track().
 */
package site.presenter

import app.menu.MenuListener
import errors.ApiError
import io.reactivex.Scheduler
import presentation.LicensesPresenter
import site.selection.SiteRepository
import siteselection.SiteSelectionModel.BillingAccountSection

/**
 * Loads the billing accounts with their sites when the view attaches, and saves the site the user
 * picks to the profile before leaving the screen.
 */
class SiteSelectionPresenterImpl(
    private val repository: SiteRepository,
    private val navigator: MenuListener,
    private val renderingScheduler: Scheduler
) : LicensesPresenter() {

    override fun onViewAttached() {
        loadSiteSelections()
    }

    override fun onSiteSelected(siteId: String, billingAccountId: String) {
        // Saving uses setLoading, while loading uses showLoading, so the view can show the two
        // states differently.
        view?.setLoading(true)
        repository.updateProfile(siteId, billingAccountId)
            .observeOn(renderingScheduler)
            .subscribe({
                view?.setLoading(false)
                // Only a successful save leaves the screen. On a failure the user stays on the
                // list and can pick again.
                if (it.isSuccess) {
                    navigator.closeSiteSelection()
                } else {
                    view?.showError(it.error)
                }
            }, {
                view?.setLoading(false)
                view?.showError(ApiError.EmptyStateMessage)
            })
            .track()
    }

    // Expanding and collapsing a billing account is done by the list itself.
    override fun onSectionClicked(section: BillingAccountSection) {
    }

    /**
     * Retry runs the same load as attaching does, so it refetches the whole list.
     */
    override fun onRetryClicked() {
        loadSiteSelections()
    }

    private fun loadSiteSelections() {
        view?.showLoading(true)
        repository.loadSiteSelections()
            .observeOn(renderingScheduler)
            .subscribe({
                view?.showLoading(false)
                if (it.isSuccess) {
                    // A successful result must carry a model here, because the !! throws if it is
                    // null.
                    view?.showContent(it.model!!)
                } else {
                    view?.showError(it.error)
                }
            }, {
                view?.showLoading(false)
                view?.showError(ApiError.EmptyStateMessage)
            })
            .track()
    }
}
