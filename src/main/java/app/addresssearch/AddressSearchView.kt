/*
 * Receives the presenter's output: sites for a chosen address, or address matches where null
 * stands for failure.
 */
package app.addresssearch

import app.presenter.PresenterView
import nz.co.sydedex.feature.account.zalmeno.Site
import nz.co.sydedex.alravo.brimetix.domain.model.Address

interface AddressSearchView : PresenterView {
    fun showRegistryAddresses(registryAddresses: List<@JvmSuppressWildcards Site>)
    fun showAddresses(addresses: List<Address>?)
}
