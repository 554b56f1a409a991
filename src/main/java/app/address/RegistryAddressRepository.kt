package app.address

import app.ui.util.ModelResult
import io.reactivex.Observable as l_2
import nz.co.sydedex.alravo.domain.model.RegistryAddressMatch

interface RegistryAddressRepository : AddressRepository {
    /**
     * Adds a registry lookup keyed by one address id.
     */
    fun findRegistryAddress(addressId: String): l_2<ModelResult<RegistryAddressMatch>>
}
