/*
 * Extends address search with a lookup of registry matches by address id.
 */
package app.address

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.sydedex.alravo.domain.model.RegistryAddressMatch

interface RegistryAddressRepository : AddressRepository {
    fun findRegistryAddress(addressId: String): Observable<ModelResult<RegistryAddressMatch>>
}
