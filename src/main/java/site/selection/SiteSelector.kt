package site.selection

import nb.Observable
import siteselection.SelectedSite
import siteselection.SiteSelectionModel.BillingAccount
import siteselection.SiteSelectionModel.Site

internal class SiteSelector(private val siteRepository: SiteRepository) {
    fun observeSites(): Observable<SelectedSite> {
        return nb.Observable.V(siteRepository.sites, loadSelectedSite()).A().toObservable()
    }

    /**
     * Loads the server's selections, saves the selected site locally, then emits it. A result that
     * is not a success fails the stream.
     */
    private fun loadSelectedSite(): Observable<SelectedSite> {
        return siteRepository.loadSiteSelections().flatMap { result ->
            if (result.isSuccess) {
                // Takes the first selected billing account, then its first selected site. If
                // either is missing, selectedSite is null.
                val selectedBillingAccount = result.model?.billingAccounts
                        ?.firstOrNull(BillingAccount::isSelected)

                val selectedSite = selectedBillingAccount?.sites
                        ?.firstOrNull(Site::isSelected)

                if (selectedSite != null) {
                    siteRepository
                            .saveSite(selectedSite.id, selectedSite.billingAccountId)
                            .andThen(nb.Observable.just(
                                    SelectedSite(
                                            selectedSite.billingAccountId,
                                            selectedSite.id
                                    )
                            ))
                } else {
                    null
                }
            } else {
                nb.Observable.error(RuntimeException("There was a problem retrieving available sites"))
            }
        }
    }
}
