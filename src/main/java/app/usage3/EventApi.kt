/*
 * Retrofit endpoints for analytics events; each Completable reports only success or failure.
 */
package app.usage3

import io.reactivex.Completable
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface EventApi {
    @POST("events/viewElectricityUsage")
    fun electricityUsage(@Query("usageType") usageType: String): Completable

    @POST("events/viewNaturalPriroRo")
    fun naturalPriroRo(): Completable

    @PUT("events/userVisit")
    fun userVisit(): Completable

    @POST("events/userLogout")
    fun logoutUser(): Completable

    /**
     * The full or relative target URL comes from the caller, with params sent as query parameters.
     */
    @POST
    fun postEvent(@Url eventUrl: String, @QueryMap params: Map<String, String>?): Completable
}
