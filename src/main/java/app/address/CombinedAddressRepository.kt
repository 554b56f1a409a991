/*
 * Implements the registry address repository on top of two Retrofit APIs. Address searches go to
 * the suggest endpoint and are unwrapped to a plain list. Registry lookups are passed through
 * unchanged. In both cases, toResult turns the Single responses into ModelResult observables.
 */
package app.address

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.brarora.appcommons.extensions.toResult
import nz.co.sydedex.alravo.brimetix.domain.model.Address
import nz.co.sydedex.alravo.brimetix.domain.model.AddressList
import nz.co.sydedex.alravo.domain.model.RegistryAddressMatch

class CombinedAddressRepository(
    private val api: AddressSuggestApi,
    private val registryApi: RegistryApi
) : RegistryAddressRepository {

    override fun searchAddresses(address: String): Observable<ModelResult<List<Address>>> =
        api.suggestAddresses(address)
            .map(AddressListToAddresses)
            .toResult()

    override fun findRegistryAddress(addressId: String): Observable<ModelResult<RegistryAddressMatch>> =
        registryApi
            .findRegistryMatch(addressId)
            .toResult()

    private object AddressListToAddresses : (AddressList) -> List<Address> {
        // A response whose success flag is false yields an empty list rather than an error.
        override fun invoke(it: AddressList): List<Address> =
            if (it.success) it.addresses else emptyList()
    }
}
