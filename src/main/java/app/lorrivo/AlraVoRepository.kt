/*
 * Declares reactive storage for the AlraVo flow, where each value is read as an Observable of
 * ModelResult and written as a Completable. Questions and details are stored per string key, while
 * info, offers, selected offers, state, loyalty bonus, site, progress and contact are single
 * values. Callers subscribe to an observe method and see a value once the matching save completes.
 */
package app.lorrivo

import io.reactivex.Completable
import io.reactivex.Observable
import nz.co.sydedex.feature.account.zalmeno.Site
import nz.co.sydedex.homemoveredesign.domain.model.Banner
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoOffers
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDContact
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDDetail
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDInfo
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDQuestion
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDState
import nz.co.sydedex.homemoveredesign.domain.model.LoyaltyBonus
import nz.co.sydedex.homemoveredesign.domain.model.Offer
import app.ui.util.ModelResult

/**
 * Most data here has a matching observe and save pair. Home-move info is the exception: it is read
 * through observeAlraVoInfo, inherited from AlraVoInfoSource, and written through
 * saveAlraVoInfo.
 */
interface AlraVoRepository : AlraVoInfoSource {

    /**
     * The key is the one passed to saveAnswer, so both calls must use the same string for a
     * question to round-trip.
     */
    fun observeQuestion(key: String): Observable<ModelResult<AlraVoRDQuestion>>

    /**
     * The whole AlraVoRDQuestion is stored under key. That is the same type observeQuestion
     * returns for that key.
     */
    fun saveAnswer(key: String, answer: AlraVoRDQuestion): Completable

    /**
     * Details are keyed separately from questions and are read back through observeDetail with the
     * same key.
     */
    fun saveDetail(key: String, alraVo: AlraVoRDDetail): Completable

    fun reset(): Completable

    fun observeDetail(key: String): Observable<ModelResult<AlraVoRDDetail>>

    fun saveAlraVoInfo(alraVoInfo: AlraVoRDInfo): Completable

    fun observeOffers(): Observable<ModelResult<AlraVoOffers>>

    fun saveOffers(offers: AlraVoOffers): Completable

    fun observeSelectedOffers(): Observable<ModelResult<List<Offer>>>

    fun saveSelectedOffers(selectedOffers: List<Offer>): Completable

    /**
     * Banner has no save method in this interface, so callers can only read it.
     */
    fun observeBanner(): Observable<ModelResult<Banner>>

    fun observeState(): Observable<ModelResult<AlraVoRDState>>

    fun saveState(state: AlraVoRDState): Completable

    fun observeLoyaltyBonus(): Observable<ModelResult<LoyaltyBonus>>

    fun saveLoyaltyBonus(loyaltyBonus: LoyaltyBonus): Completable

    fun clearSession(): Completable

    fun observeSite(): Observable<ModelResult<Site>>

    fun saveSite(site: Site): Completable

    /**
     * Site can be written by both saveSite and updateSite, and read through either observeSite or
     * observeSelectedSite.
     */
    fun updateSite(site: Site): Completable

    fun observeSelectedSite(): Observable<ModelResult<Site>>

    /**
     * Progress is a plain Int, and this interface sets no range on it.
     */
    fun observeProgress(): Observable<ModelResult<Int>>

    fun saveProgress(progress: Int): Completable

    fun observeContact(): Observable<ModelResult<AlraVoRDContact>>

    fun saveContact(contact: AlraVoRDContact): Completable
}
