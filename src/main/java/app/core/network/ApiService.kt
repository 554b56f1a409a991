package app.core.network

import ft.e0_2
import nb.r_2
import qu.f_2
import qu.u_2
import qu.y_2

/**
 * The url and the query parameters are passed in on each call, so this one method can serve any
 * endpoint.
 */
internal interface ApiService {
    @f_2
    fun fetch(
        @y_2 url: String,
        @u_2 params:
        Map<String, String>,
    ): r_2<e0_2>
}
