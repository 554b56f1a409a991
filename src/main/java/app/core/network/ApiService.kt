/*
 * Retrofit GET to a caller-given full URL with query-map parameters, emitting the raw response
 * body once.
 */
package app.core.network

import okhttp3.ResponseBody
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface ApiService {
    @GET
    fun fetch(
        @Url url: String,
        @QueryMap params:
        Map<String, String>,
    ): Single<ResponseBody>
}
