/*
 * Declares the remote side of the move flow. Each call takes a value built by the repository and
 * answers with a stream of ModelResult. The interface also inherits the info stream from
 * AlraVoInfoSource, which AlraVoRepositoryImpl caches locally only when the result is successful.
 */
package app.lorrivo

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoOffers
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRD
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDLoyaltyOffer
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDState
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDWidget
import nz.co.sydedex.homemoveredesign.domain.model.OfferRequest
import nz.co.sydedex.homemoveredesign.domain.model.ScrapeAlraVoRD

interface AlraVoRDService: AlraVoInfoSource {
    fun observeWidget(): Observable<ModelResult<AlraVoRDWidget>>
    fun observeLoyaltyOffer(icpIdentifier: String): Observable<ModelResult<AlraVoRDLoyaltyOffer>>
    fun fetchOffers(offersRequest: OfferRequest): Observable<ModelResult<AlraVoOffers>>
    /**
     * alraVo may be null.
     */
    fun fetchState(alraVo: AlraVoRD): Observable<ModelResult<AlraVoRDState>>
    fun submitScrape(scrapeAlraVo: ScrapeAlraVoRD): Observable<ModelResult<Unit>>
}
