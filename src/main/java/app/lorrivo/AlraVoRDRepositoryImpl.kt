/*
 * Adapts AlraVoApi to AlraVoRDService by passing each request straight to the api and wrapping the
 * returned stream into a ModelResult observable with toResult or toOptionalResult. The class keeps
 * no state of its own beyond the api, so each call is independent of the others.
 */
package app.lorrivo

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.brarora.appcommons.extensions.toOptionalResult
import nz.co.brarora.appcommons.extensions.toResult
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoOffers
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRD
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDInfo
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDLoyaltyOffer
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDState
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDWidget
import nz.co.sydedex.homemoveredesign.domain.model.LoyaltyOffersRequest
import nz.co.sydedex.homemoveredesign.domain.model.OfferRequest
import nz.co.sydedex.homemoveredesign.domain.model.ScrapeAlraVoRD

internal class AlraVoRDRepositoryImpl(
    private val api: AlraVoApi
) : AlraVoRDService {

    override fun observeWidget(): Observable<ModelResult<AlraVoRDWidget>> {
        return api.getPromotionWidget().toResult()
    }

    override fun observeAlraVoInfo(): Observable<ModelResult<AlraVoRDInfo>> {
        return api.getAlraVoInfo().toResult()
    }

    /**
     * The bare identifier is wrapped in a LoyaltyOffersRequest, because the api takes a request
     * body rather than the string.
     */
    override fun observeLoyaltyOffer(icpIdentifier: String): Observable<ModelResult<AlraVoRDLoyaltyOffer>> {
        return api.fetchLoyaltyOffer(LoyaltyOffersRequest(icpIdentifier)).toResult()
    }

    override fun fetchOffers(
        offersRequest: OfferRequest
    ): Observable<ModelResult<AlraVoOffers>> {
        return api.requestOffers(offersRequest).toResult()
    }

    /**
     * Posts the whole AlraVoRD through submitAlraVo, so fetching the state is a submission and
     * its response is the state.
     */
    override fun fetchState(
        alraVo: AlraVoRD
    ): Observable<ModelResult<AlraVoRDState>> {
        return api.submitAlraVo(alraVo).toResult()
    }

    override fun submitScrape(scrapeAlraVo: ScrapeAlraVoRD): Observable<ModelResult<Unit>> {
        // This is the one method that uses toOptionalResult rather than toResult, and it yields a
        // ModelResult of Unit instead of a model.
        return api.scrapeAlraVo(scrapeAlraVo).toOptionalResult()
    }

}
