/*
 * Declares the store that the AlraVoRD flow reads from and writes to, on top of what
 * AlraVoInfoSource provides. Reads come back as Observables, mostly wrapped in ModelResult, and
 * writes come back as Completables. Several values are paired as a save method and a fetch method,
 * such as progress, offers, contact, site and detail.
 */
package app.lorrivo

import app.ui.util.ModelResult
import io.reactivex.Completable
import io.reactivex.Observable
import nz.co.sydedex.feature.account.zalmeno.Site
import nz.co.sydedex.homemoveredesign.domain.model.Banner
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoOffers
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDContact
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDDetail
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDLoyaltyOffer
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDQuestion
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDState
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDWidget
import nz.co.sydedex.homemoveredesign.domain.model.LoyaltyBonus
import nz.co.sydedex.homemoveredesign.domain.model.Offer
import nz.co.sydedex.homemoveredesign.domain.model.Offers
import nz.co.sydedex.homemoveredesign.domain.model.RDAlraVoContact

/**
 * Three reads, fetchOfferList, fetchIntroBanner and fetchCompleted, emit bare values rather than
 * ModelResult, so callers get no wrapped error for them.
 */
interface AlraVoRDStore : AlraVoInfoSource {
    fun fetchOfferList(): Observable<Offers>
    fun saveSelectedOffers(selectedOffers: List<Offer>): Completable
    fun loadQuestions(): Observable<ModelResult<AlraVoRDQuestion>>
    /**
     * Progress is a plain Int, and the same value is written back through saveProgress.
     */
    fun fetchProgress(): Observable<ModelResult<Int>>
    fun saveProgress(progress: Int): Completable
    fun fetchCurrentState(): Observable<ModelResult<AlraVoRDState>>
    fun saveContact(contact: AlraVoRDContact): Completable
    fun fetchAlraVoOffers(): Observable<ModelResult<AlraVoOffers>>
    fun saveOffers(offers: AlraVoOffers): Completable
    fun fetchContact(): Observable<ModelResult<RDAlraVoContact>>
    fun fetchBanner(isOfferIntro: Boolean): Observable<ModelResult<Banner>>
    fun fetchLoyaltyOffer(icpIdentifier: String): Observable<ModelResult<AlraVoRDLoyaltyOffer>>
    fun fetchSite(): Observable<ModelResult<Site>>
    fun fetchDetail(): Observable<ModelResult<AlraVoRDDetail>>
    fun saveLoyaltyBonus(loyaltyBonus: LoyaltyBonus): Completable
    /**
     * Answers are addressed by a string key, which is the same key fetchQuestion and
     * fetchDetailByKey take.
     */
    fun saveAnswer(key: String, answer: AlraVoRDQuestion): Completable
    fun submitAnswer(key: String, answer: AlraVoRDQuestion): Completable
    /**
     * This variant stores the answer together with an explicit completed flag.
     */
    fun saveAnswerCompleted(key: String, answer: AlraVoRDQuestion, completed: Boolean): Completable
    fun fetchDetailByKey(key: String): Observable<ModelResult<AlraVoRDDetail>>
    fun fetchQuestion(key: String): Observable<ModelResult<AlraVoRDQuestion>>
    fun fetchWidget(): Observable<ModelResult<AlraVoRDWidget>>
    /**
     * Emits only a Unit result, so callers learn whether the sync succeeded but get no data from
     * it.
     */
    fun syncAlraVo(): Observable<ModelResult<Unit>>
    fun fetchState(): Observable<ModelResult<AlraVoRDState>>
    fun fetchIntroBanner(): Observable<Banner>
    /**
     * saveSite and selectSite share the same signature, so the store, not the type, decides how
     * they differ.
     */
    fun saveSite(site: Site): Completable
    fun selectSite(site: Site): Completable
    fun fetchContactInfo(): Observable<ModelResult<AlraVoRDContact>>
    fun fetchCompleted(): Observable<Boolean>
    fun saveDetail(key: String, alraVo: AlraVoRDDetail): Completable
}
