/*
 * Drives the billing screen: on attach or reload it loads site selections and shows them, and on
 * an account choice it updates the profile and navigates back on success. Results are observed on
 * the rendering scheduler and every view call is null-safe, so calls made while no view is
 * attached are skipped. The initial load uses showProgress while profile updates use showLoading.
 */
package billing.ui

import errors.ApiError
import app.licenses.ui.LicensesNavigator
import io.reactivex.Scheduler
import site.selection.SiteRepository
import siteselection.SiteSelectionModel

class BillPresenterImpl(
    private val repository: SiteRepository,
    private val navigator: LicensesNavigator,
    private val renderingScheduler: Scheduler
) : BillPresenter() {

    override fun onViewAttached() {
        fetchBill()
    }

    override fun onSectionChanged(section: SiteSelectionModel.BillingAccountSection) {
        // Sections that list sites are ignored; only a section without sites updates the profile
        // directly, with an empty site ID.
        if(section.sites.isNotEmpty()){
            return
        }

        fetchBillForAccount(billingAccountId = section.id)
    }

    override fun reload() {
        fetchBill()
    }

    override fun loadBillingData(siteId: String, billingAccountId: String) {
        fetchBillForAccount(siteId, billingAccountId)
    }

    private fun fetchBill() {
        // Clears any previous error before the new load starts.
        view?.showError(null)
        view?.showProgress(true)

        addDisposable(
            repository
                .loadSiteSelections()
                .observeOn(renderingScheduler)
                .subscribe({ result ->
                    view?.showProgress(false)
                    // A successful result with a null model is still treated as an error and
                    // rendered as EmptyData.
                    if (result.isSuccess) {
                        result.model?.let {
                            renderResult(it)
                        } ?: run {
                            renderError(ApiError.EmptyData)
                        }

                    } else {
                        renderError(result.error)
                    }
                }, {
                    // A thrown error, as opposed to a failed result, always shows the generic
                    // EmptyStateMessage.
                    view?.showProgress(false)
                    renderError(ApiError.EmptyStateMessage)
                })
        )
    }

    private fun renderResult(result: SiteSelectionModel) {
        view?.showViewModel(result)
    }

    private fun renderError(error: ApiError?) {
        view?.showError(error)
    }

    ////////////////////////////////////////////////////////////////////////////
    // VIEW SUBSCRIBERS
    ////////////////////////////////////////////////////////////////////////////

    private fun fetchBillForAccount(siteId: String = "", billingAccountId: String = "") {
        // siteId and billingAccountId default to empty strings when not given, as happens in
        // onSectionChanged.
        view?.showLoading(true)
        addDisposable(
            repository
               .updateProfile(siteId, billingAccountId)
               .observeOn(renderingScheduler)
               .subscribe({ result ->
                   view?.showLoading(false)
                   if (result.isSuccess){
                       // Success closes this screen rather than refreshing it.
                       navigator.onBack()
                   } else {
                       renderError(result.error)
                   }
               }, {
                   view?.showLoading(false)
                   renderError(ApiError.EmptyStateMessage)
               })
        )
    }

}
