/*
 * Retrofit endpoint that fetches a widget type's eligibility, putting the type into the request
 * path.
 */
package app.eligibility

import io.reactivex.Single
import nz.co.brarora.appcommons.eligibility.Eligibility
import retrofit2.http.GET
import retrofit2.http.Path

interface EligibilityApi {

    @GET("eligibility/widget/{widgetType}")
    fun fetchWidget(@Path("widgetType") widgetType: String): Single<Eligibility>
}
