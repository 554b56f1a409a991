/*
 * Finds the currently selected site by taking the first item from either the stored local stream
 * or a remote load. A site chosen remotely is saved locally before it is emitted.
 */
package site.selection

import io.reactivex.Observable
import siteselection.SelectedSite
import siteselection.SiteSelectionModel.BillingAccountSection
import siteselection.SiteSelectionModel.Site

class SiteSelector(private val siteRepository: SiteRepository) {
    fun observeSites(): Observable<SelectedSite> {
        // Both sources are subscribed at once, and the first item wins. If both complete empty,
        // firstOrError fails with NoSuchElementException, and an earlier error also ends the
        // stream.
        return io.reactivex.Observable.merge(siteRepository.sites, loadSelectedSite()).firstOrError().toObservable()
    }

    private fun loadSelectedSite(): Observable<SelectedSite> {
        return siteRepository.loadSiteSelections().flatMap { result ->
            if (result.isSuccess) {
                // Takes the first billing account flagged as selected, then its first selected
                // site. A missing model or missing flags give null.
                val selectedBillingAccount = result.model?.billingAccounts
                        ?.firstOrNull(BillingAccountSection::isSelected)

                val selectedSite = selectedBillingAccount?.sites
                        ?.firstOrNull(Site::isSelected)

                if (selectedSite != null) {
                    siteRepository
                            .saveSite(selectedSite.id, selectedSite.billingAccountId)
                            .andThen(io.reactivex.Observable.just(
                                    SelectedSite(
                                            selectedSite.billingAccountId,
                                            selectedSite.id
                                    )
                            ))
                } else {
                    // With no selected site the remote load emits nothing, which leaves the choice
                    // to the local stream.
                    io.reactivex.Observable.empty<SelectedSite>()
                }
            } else {
                io.reactivex.Observable.error(RuntimeException("There was a problem retrieving available sites"))
            }
        }
    }
}
