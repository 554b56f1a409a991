package app.lorrivo

import io.reactivex.Single as r_2
import retrofit2.Response as y_2
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoOffers
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRD
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDInfo
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDLoyaltyOffer
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDState
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDWidget
import nz.co.sydedex.homemoveredesign.domain.model.LoyaltyOffersRequest
import nz.co.sydedex.homemoveredesign.domain.model.OfferRequest
import nz.co.sydedex.homemoveredesign.domain.model.ScrapeAlraVoRD
import retrofit2.http.Body as a_2
import retrofit2.http.GET as f_2
import retrofit2.http.POST as o_2

/**
 * Each method names its own path, and the paths differ in case and trailing slash ("alraVo/",
 * "alravo/scrape"). Keep each string exactly as written rather than bringing them into line with
 * each other.
 */
interface AlraVoApi {

    @o_2("offer/loyalty/bonus")
    fun fetchLoyaltyOffer(@a_2 loyaltyOffersRequest: LoyaltyOffersRequest):
            r_2<AlraVoRDLoyaltyOffer>

    @f_2("widgets/alraVoPromotion")
    fun getPromotionWidget(): r_2<AlraVoRDWidget>

    @f_2("alraVo/")
    fun getAlraVoInfo(): r_2<AlraVoRDInfo>

    @o_2("offer/alraVo")
    fun requestOffers(@a_2 offersRequest: OfferRequest): r_2<AlraVoOffers>

    @o_2("alraVo/request")
    fun submitAlraVo(@a_2 alraVo: AlraVoRD): r_2<AlraVoRDState>

    /**
     * The response type wraps Unit, so this call returns no data beyond whether it completed.
     */
    @o_2("alravo/scrape")
    fun scrapeAlraVo(@a_2 scrapeAlraVo: ScrapeAlraVoRD): r_2<y_2<Unit>>
}
