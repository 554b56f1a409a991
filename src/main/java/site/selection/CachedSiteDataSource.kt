/*
 * Stores and reads the selected site through a single-item cache.
 */
package site.selection

import cache.SingleItemCache
import io.reactivex.Observable
import siteselection.SelectedSite

class CachedSiteDataSource(private val cache: SingleItemCache<SelectedSite>) : SiteLocalDataSource {

    override val sites: Observable<SelectedSite>
        get() = cache.get().toObservable()

    /**
     * SelectedSite takes the billing account id first and then the site id, the reverse of this
     * method's parameters.
     */
    override fun saveSite(siteId: String, billingAccountId: String) = cache.put(SelectedSite(billingAccountId, siteId))
}
