package eldevo

import io.reactivex.Single as r_2
import nz.co.sydedex.alravo.domain.model.AlraVo
import nz.co.sydedex.alravo.domain.model.AlraVoInfo
import nz.co.sydedex.alravo.domain.model.AlraVoState
import nz.co.sydedex.alravo.domain.model.AlraVoUpdate
import nz.co.sydedex.alravo.domain.model.AlraVoWidget
import nz.co.sydedex.alravo.domain.model.ScrapeAlraVo
import retrofit2.Response as y_2
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Paths have no leading slash, so Retrofit resolves each one against the path of the base URL.
 */
interface AlraVoApi {

    @GET("widgets/alraVoPromotion")
    fun fetchWidget(): r_2<AlraVoWidget>

    /**
     * The trailing slash is part of the path and is sent as written.
     */
    @GET("alraVo/")
    fun fetchInfo(): r_2<AlraVoInfo>

    @POST("alraVoPromotion/updatePromotion")
    fun updatePromotion(@Body alraVoUpdate: AlraVoUpdate): r_2<y_2<Unit>>

    @POST("alravo/scrape")
    fun scrape(@Body scapeAlraVo: ScrapeAlraVo): r_2<y_2<Unit>>

    @POST("alraVo/request")
    fun requestMove(@Body alraVo: AlraVo): r_2<AlraVoState>
}
