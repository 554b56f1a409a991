/*
 * Retrofit interface that fetches registry supply points for an address, sending the id as query
 * parameter dpId.
 */
package app.address

import io.reactivex.Single
import nz.co.sydedex.alravo.domain.model.RegistryAddressMatch
import retrofit2.http.GET
import retrofit2.http.Query

interface RegistryApi {

    @GET("supplyPoint/registrySupplyPoints")
    fun findRegistryMatch(@Query("dpId") addressId: String): Single<RegistryAddressMatch>

}
