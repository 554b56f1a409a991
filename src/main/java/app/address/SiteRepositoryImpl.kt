/*
 * Adapts a registry repository into a site repository. Searches are delegated unchanged. Registry
 * lookups are mapped from a match result to a list of sites, and any error in the result is
 * carried over unchanged.
 */
package app.address

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.sydedex.feature.account.zalmeno.Site
import nz.co.sydedex.alravo.brimetix.domain.model.Address
import nz.co.sydedex.alravo.domain.model.RegistryAddressMatch

class SiteRepositoryImpl(
    private val remoteDataSource: RegistryAddressRepository
) : SiteRepository {

    override fun searchAddresses(address: String): Observable<ModelResult<List<Address>>> =
        remoteDataSource.searchAddresses(address)

    override fun findSites(addressId: String): Observable<ModelResult<List<Site>>> =
        remoteDataSource.findRegistryAddress(addressId)
            .map(RegistryMatchToSites)

    private object RegistryMatchToSites : (ModelResult<RegistryAddressMatch>) -> ModelResult<List<Site>> {
        override fun invoke(result: ModelResult<RegistryAddressMatch>): ModelResult<List<Site>> {
            // When the result has no model, or the model has no found addresses, sites stays null.
            // The returned ModelResult then has a null model and keeps the original error.
            val match = result.model
            val sites = match?.foundAddresses
                ?.map {
                    Site(
                        address = it.address,
                        id = it.addressId,
                        isDefault = false,
                        energyTypes = it.energyTypesAvailable,
                        energyTypesSelected = it.energyTypesSelected,
                    )
                }
            return ModelResult(sites, result.error)
        }
    }

}
