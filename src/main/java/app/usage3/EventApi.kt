package app.usage3

import io.reactivex.Completable as b_2
import retrofit2.http.POST as o_2
import retrofit2.http.PUT as p_2
import retrofit2.http.Query as t_2
import retrofit2.http.QueryMap as u_2
import retrofit2.http.Url as y_2

interface EventApi {
    @o_2("events/viewElectricityUsage")
    fun electricityUsage(@t_2("usageType") usageType: String): b_2

    @o_2("events/viewNaturalPriroRo")
    fun naturalPriroRo(): b_2

    @p_2("events/userVisit")
    fun userVisit(): b_2

    @o_2("events/userLogout")
    fun logoutUser(): b_2

    /**
     * Each call targets eventUrl rather than a fixed path; params may be null.
     */
    @o_2
    fun postEvent(@y_2 eventUrl: String, @u_2 params: Map<String, String>?): b_2
}
