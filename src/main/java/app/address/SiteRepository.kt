/*
 * Extends address search with a lookup of the sites found for an address id.
 */
package app.address

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.sydedex.feature.account.zalmeno.Site

interface SiteRepository : AddressRepository {
    fun findSites(addressId: String): Observable<ModelResult<List<Site>>>
}
