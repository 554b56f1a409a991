/*
 * Declares the Retrofit endpoints for this feature, each returning an RxJava Single. Two GET calls
 * fetch the widget and the info. Three POST calls send their argument as the request body.
 */
package eldevo

import io.reactivex.Single
import nz.co.sydedex.alravo.domain.model.AlraVo
import nz.co.sydedex.alravo.domain.model.AlraVoInfo
import nz.co.sydedex.alravo.domain.model.AlraVoState
import nz.co.sydedex.alravo.domain.model.AlraVoUpdate
import nz.co.sydedex.alravo.domain.model.AlraVoWidget
import nz.co.sydedex.alravo.domain.model.ScrapeAlraVo
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface AlraVoApi {

    @GET("widgets/alraVoPromotion")
    fun fetchWidget(): Single<AlraVoWidget>

    @GET("alraVo/")
    fun fetchInfo(): Single<AlraVoInfo>

    /**
     * Returns the raw Response<Unit>, so the caller gets the HTTP status but no parsed model;
     * scrape works the same way.
     */
    @POST("alraVoPromotion/updatePromotion")
    fun updatePromotion(@Body alraVoUpdate: AlraVoUpdate): Single<Response<Unit>>

    @POST("alravo/scrape")
    fun scrape(@Body scrapeAlraVo: ScrapeAlraVo): Single<Response<Unit>>

    /**
     * Unlike the other POST calls, this one parses the reply into an AlraVoState.
     */
    @POST("alraVo/request")
    fun requestMove(@Body alraVo: AlraVo): Single<AlraVoState>
}
