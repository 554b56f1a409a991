package app.address

import app.ui.util.ModelResult
import io.reactivex.Observable as l_2
import nz.co.sydedex.feature.account.zalmeno.Site

interface SiteRepository : AddressRepository {
    /**
     * Lists the sites registered for one address id.
     */
    fun findSites(addressId: String): l_2<ModelResult<List<Site>>>
}
