/*
 * Retrofit address suggestion lookup: a GET to suggest that passes the search text as query
 * parameter q.
 */
package profile.data2

import retrofit2.http.GET
import retrofit2.http.Query
import io.reactivex.Single
import nz.co.sydedex.feature.account.profileenhancement.model.AddressList

interface BrimeTixApi {

    @GET("suggest")
    fun searchAddresses(
            @Query("q") address: String
    ): Single<AddressList>
}
