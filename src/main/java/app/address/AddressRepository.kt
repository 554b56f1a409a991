/*
 * Declares address search, which returns an observable stream of ModelResult wrapping address
 * lists.
 */
package app.address

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.sydedex.alravo.brimetix.domain.model.Address

interface AddressRepository {

    fun searchAddresses(address: String): Observable<ModelResult<List<Address>>>
}
