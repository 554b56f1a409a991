package app.lorrivo

import io.reactivex.Single
import retrofit2.Response
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoOffers
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRD
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDInfo
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDLoyaltyOffer
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDState
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDWidget
import nz.co.sydedex.homemoveredesign.domain.model.LoyaltyOffersRequest
import nz.co.sydedex.homemoveredesign.domain.model.OfferRequest
import nz.co.sydedex.homemoveredesign.domain.model.ScrapeAlraVoRD
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Each method names its own path, and the paths differ in case and trailing slash ("alraVo/",
 * "alravo/scrape"). Keep each string exactly as written rather than bringing them into line with
 * each other.
 */
interface AlraVoApi {

    @POST("offer/loyalty/bonus")
    fun fetchLoyaltyOffer(@Body loyaltyOffersRequest: LoyaltyOffersRequest):
            Single<AlraVoRDLoyaltyOffer>

    @GET("widgets/alraVoPromotion")
    fun getPromotionWidget(): Single<AlraVoRDWidget>

    @GET("alraVo/")
    fun getAlraVoInfo(): Single<AlraVoRDInfo>

    @POST("offer/alraVo")
    fun requestOffers(@Body offersRequest: OfferRequest): Single<AlraVoOffers>

    @POST("alraVo/request")
    fun submitAlraVo(@Body alraVo: AlraVoRD): Single<AlraVoRDState>

    /**
     * The response type wraps Unit, so this call returns no data beyond whether it completed.
     */
    @POST("alravo/scrape")
    fun scrapeAlraVo(@Body scrapeAlraVo: ScrapeAlraVoRD): Single<Response<Unit>>
}
