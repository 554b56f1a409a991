/*
 * Retrofit interface that sends a GET to the suggest endpoint, passing the search text as query
 * parameter q.
 */
package app.address

import io.reactivex.Single
import nz.co.sydedex.alravo.brimetix.domain.model.AddressList
import retrofit2.http.GET
import retrofit2.http.Query

interface AddressSuggestApi {

    @GET("suggest")
    fun suggestAddresses(@Query("q") address: String): Single<AddressList>

}
