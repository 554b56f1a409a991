/*
 * Keeps the move flow's data in one shared KeyedCache of Any values. Most entries sit under fixed
 * string keys; questions and address details use keys the caller passes in. Each save method
 * writes one entry, and its matching observe method reads it back, casts it to the expected type
 * and wraps it in a ModelResult with no error. reset and clearSession remove entries, so later
 * reads return no value.
 */
package app.lorrivo

import app.ui.util.ModelResult
import cache.KeyedCache
import io.reactivex.Completable
import io.reactivex.Observable
import nz.co.sydedex.feature.account.zalmeno.Site
import nz.co.sydedex.homemoveredesign.domain.model.Banner
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoOffers
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDContact
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDDetail
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDInfo
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDLocation
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDQuestion
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDQuestionType
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDState
import nz.co.sydedex.homemoveredesign.domain.model.LoyaltyBonus
import nz.co.sydedex.homemoveredesign.domain.model.Offer

/**
 * Holds no state of its own: every read and write goes straight to the injected cache, so two
 * instances over the same cache see the same entries.
 */
internal class AlraVoCacheRepository(private val cache: KeyedCache<String, Any>) : AlraVoRepository {

    override fun saveAlraVoInfo(alraVoInfo: AlraVoRDInfo): Completable =
        cache.put("home_move_info", alraVoInfo)
    override fun saveSelectedOffers(offers: List<Offer>): Completable =
        cache.put("home_move_selected_offers", offers)
    override fun saveState(state: AlraVoRDState): Completable =
        cache.put("home_move_state", state)
    /**
     * Uses a hard cast. An entry of another type makes map throw ClassCastException and the stream
     * errors. The safe-cast readers, such as observeContact, instead return a ModelResult with a
     * null model. observeAlraVoInfo, observeBanner, observeSelectedOffers, observeLoyaltyBonus and
     * observeProgress also use the hard cast.
     */
    override fun observeOffers(): Observable<ModelResult<AlraVoOffers>> =
        cache.get("home_move_offers")
        .map { ModelResult(it as AlraVoOffers, null) }.toObservable()
    override fun observeContact(): Observable<ModelResult<AlraVoRDContact>> =
        cache.get("home_move_contact")
        .map { ModelResult(it as? AlraVoRDContact, null) }.toObservable()

    override fun saveProgress(progress: Int): Completable =
        cache.put("home_move_progress", progress)

    override fun saveSite(site: Site): Completable =
        cache.put("home_move_selected_site", site)

    /**
     * Writes a different key from saveSite. saveSite and observeSite use the selected-site key,
     * while updateSite pairs with observeSelectedSite on the new-selected-site key.
     */
    override fun updateSite(site: Site): Completable =
        cache.put("home_move_new_selected_site", site)

    /**
     * The key comes from the caller, so a question and a detail saved under the same key overwrite
     * each other.
     */
    override fun saveAnswer(key: String, answer: AlraVoRDQuestion): Completable =
        cache.put(key, answer)

    override fun observeDetail(key: String): Observable<ModelResult<AlraVoRDDetail>> =
        cache.get(key).map { ModelResult(it as? AlraVoRDDetail, null) }.toObservable()

    override fun observeAlraVoInfo(): Observable<ModelResult<AlraVoRDInfo>> =
        cache.get("home_move_info").map { ModelResult(it as AlraVoRDInfo, null) }.toObservable()

    override fun saveOffers(offers: AlraVoOffers): Completable =
        cache.put("home_move_offers", offers)

    override fun saveDetail(key: String, alraVo: AlraVoRDDetail): Completable =
        cache.put(key, alraVo)

    override fun saveLoyaltyBonus(loyaltyBonus: LoyaltyBonus): Completable =
        cache.put("home_move_loyalty_offer", loyaltyBonus)

    override fun observeBanner(): Observable<ModelResult<Banner>> =
        cache.get("home_move_banner").map { ModelResult(it as Banner, null) }.toObservable()

    override fun observeSite(): Observable<ModelResult<Site>> =
        cache.get("home_move_selected_site").map { ModelResult(it as? Site, null) }.toObservable()

    override fun observeSelectedSite(): Observable<ModelResult<Site>> =
        cache.get("home_move_new_selected_site").map { ModelResult(it as? Site, null) }.toObservable()

    /**
     * The cast to List<Offer> is unchecked: at runtime only the list itself is checked, so a wrong
     * element type shows up only when an element is used.
     */
    override fun observeSelectedOffers(): Observable<ModelResult<List<Offer>>> =
        cache.get("home_move_selected_offers").map { ModelResult(it as List<Offer>, null) }.toObservable()

    override fun observeLoyaltyBonus(): Observable<ModelResult<LoyaltyBonus>> =
        cache.get("home_move_loyalty_offer").map { ModelResult(it as LoyaltyBonus, null) }.toObservable()

    override fun observeProgress(): Observable<ModelResult<Int>> =
        cache.get("home_move_progress").map { ModelResult(it as Int, null) }.toObservable()

    override fun saveContact(contact: AlraVoRDContact): Completable =
        cache.put("home_move_contact", contact)

    override fun observeState(): Observable<ModelResult<AlraVoRDState>> =
        cache.get("home_move_state").map { ModelResult(it as? AlraVoRDState, null) }.toObservable()

    override fun observeQuestion(key: String): Observable<ModelResult<AlraVoRDQuestion>> =
        cache.get(key).map { ModelResult(it as? AlraVoRDQuestion, null) }.toObservable()

    /**
     * Removes only the energy-type answer; every other entry stays.
     */
    override fun clearSession(): Completable {

        return cache.remove(AlraVoRDQuestionType.ENERGY_TYPE.key)

    }

    /**
     * mergeArray starts all fourteen removals at once and completes when all of them have
     * completed, or errors on the first failure. The info, state and loyalty-offer entries are not
     * removed, so a state saved alongside a reset survives it.
     */
    override fun reset(): Completable =
        Completable.mergeArray(
            cache.remove("home_move_progress"),
            cache.remove("home_move_contact"),
            cache.remove("home_move_selected_site"),
            cache.remove("home_move_new_selected_site"),
            cache.remove("home_move_banner"),
            cache.remove("home_move_offers"),
            cache.remove("home_move_selected_offers"),
            cache.remove(AlraVoRDLocation.FROM.key),
            cache.remove(AlraVoRDLocation.TO.key),
            cache.remove(AlraVoRDQuestionType.ACCESS.key),
            cache.remove(AlraVoRDQuestionType.ENERGY_TYPE.key),
            cache.remove(AlraVoRDQuestionType.MEDICAL_SUPPORT.key),
            cache.remove(AlraVoRDQuestionType.DOG_ON_SITE.key),
            cache.remove(AlraVoRDQuestionType.PLAN_TYPE.key)
        )

    companion object
}
