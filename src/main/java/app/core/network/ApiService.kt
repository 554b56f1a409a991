package app.core.network

import okhttp3.ResponseBody as e0_2
import io.reactivex.Single as r_2
import retrofit2.http.GET as f_2
import retrofit2.http.QueryMap as u_2
import retrofit2.http.Url as y_2

/**
 * The url and the query parameters are passed in on each call, so this one method can serve any
 * endpoint.
 */
interface ApiService {
    @f_2
    fun fetch(
        @y_2 url: String,
        @u_2 params:
        Map<String, String>,
    ): r_2<e0_2>
}
