/*
 * Keeps this feature's answers in one KeyedCache<String, Any> and turns the stored values back
 * into typed ModelResults. Each save is a single put. Each observe is a cache get, mapped through
 * a private converter and turned into an Observable. Because every entry shares one untyped map,
 * the converter used on read must match the type written under that key.
 */
package eldevo

import cache.KeyedCache
import io.reactivex.Completable
import io.reactivex.Observable
import nz.co.sydedex.feature.account.zalmeno.Site
import nz.co.sydedex.alravo.domain.model.AlraVoContact
import nz.co.sydedex.alravo.domain.model.AlraVoDetail
import nz.co.sydedex.alravo.domain.model.AlraVoInfo
import nz.co.sydedex.alravo.domain.model.AlraVoLocation
import nz.co.sydedex.alravo.domain.model.AlraVoQuestion
import nz.co.sydedex.alravo.domain.model.AlraVoQuestionType
import app.ui.util.ModelResult

class AlraVoCacheImpl(private val cache: KeyedCache<String, Any>): AlraVoCache {

    override fun clear(): Completable {
        // mergeArray subscribes to all removals at once, in no set order. It completes once every
        // removal completes, and it errors as soon as any one removal fails.
        return Completable.mergeArray(
            cache.remove(KEY_PROGRESS),
            cache.remove(KEY_CONTACT),
            cache.remove(KEY_SELECTED_SITE),
            cache.remove(KEY_NEW_SELECTED_SITE),
            cache.remove(AlraVoLocation.FROM.key),
            cache.remove(AlraVoLocation.TO.key),
            cache.remove(AlraVoQuestionType.ACCESS.key),
            cache.remove(AlraVoQuestionType.ENERGY_TYPE.key),
            cache.remove(AlraVoQuestionType.MEDICAL_SUPPORT.key),
            cache.remove(AlraVoQuestionType.DOG_ON_SITE.key)
        )
    }

    override fun observeSelectedSite(): Observable<ModelResult<Site>> {
        // A value under KEY_SELECTED_SITE that is not a Site gives a ModelResult with a null model
        // instead of an error.
        return cache.get(KEY_SELECTED_SITE)
            .map { it.toSelectedSite() }
            .toObservable()
    }

    override fun saveProgress(progress: Int): Completable {
        return cache.put(KEY_PROGRESS, progress)
    }

    override fun observeContact(): Observable<ModelResult<AlraVoContact>> {
        return cache.get(KEY_CONTACT)
            .map { it.toContact() }
            .toObservable()
    }

    override fun observeProgress(): Observable<ModelResult<Int>> {
        return cache.get(KEY_PROGRESS)
            .map { it.toProgress() }
            .toObservable()
    }

    override fun saveSelectedSite(site: Site): Completable {
        return cache.put(KEY_SELECTED_SITE, site)
    }

    override fun saveNewSelectedSite(site: Site): Completable {
        return cache.put(KEY_NEW_SELECTED_SITE, site)
    }

    override fun observeDetail(key: String): Observable<ModelResult<AlraVoDetail>> {
        // The key is not checked here: the value under it is soft-cast to AlraVoDetail. For
        // example, passing a question key whose entry holds an AlraVoQuestion emits a null model.
        return cache.get(key)
            .map { it.toDetail() }
            .toObservable()
    }

    /**
     * A wrong type under KEY_INFO makes toInfo throw inside map, so the stream ends with an error
     * instead of emitting.
     */
    override fun fetchInfo(): Observable<ModelResult<AlraVoInfo>> {
        return cache.get(KEY_INFO)
            .map { it.toInfo() }
            .toObservable()
    }

    override fun observeQuestion(key: String): Observable<ModelResult<AlraVoQuestion>> {
        return cache.get(key)
            .map { it.toQuestion() }
            .toObservable()
    }

    /**
     * The caller picks the key; only the AlraVoLocation FROM and TO keys are removed by clear.
     */
    override fun saveDetail(key: String, alraVo: AlraVoDetail): Completable {
        return cache.put(key, alraVo)
    }

    override fun removeEnergyType(): Completable {
        // Removes only the ENERGY_TYPE question key, so the other question answers and the
        // location details stay cached.
        return cache.remove(AlraVoQuestionType.ENERGY_TYPE.key)
    }

    override fun saveQuestion(key: String, answer: AlraVoQuestion): Completable {
        // As with saveDetail, the caller picks the key. clear removes only the four
        // AlraVoQuestionType keys it names, so an answer under any other key survives it.
        return cache.put(key, answer)
    }

    override fun saveContact(contact: AlraVoContact): Completable {
        return cache.put(KEY_CONTACT, contact)
    }

    override fun observeNewSelectedSite(): Observable<ModelResult<Site>> {
        return cache.get(KEY_NEW_SELECTED_SITE)
            .map { it.toSite() }
            .toObservable()
    }

    override fun saveInfo(alraVoInfo: AlraVoInfo): Completable {
        return cache.put(KEY_INFO, alraVoInfo)
    }

    /**
     * toSelectedSite and toSite are the same soft cast. Like every converter here, both pass null
     * as the second ModelResult argument.
     */
    private fun Any.toSelectedSite(): ModelResult<Site> {
        return ModelResult(
            this as? Site, null
        )
    }

    private fun Any.toSite(): ModelResult<Site> {
        return ModelResult(
            this as? Site, null
        )
    }

    /**
     * A hard cast, like toInfo: a non-Int value under KEY_PROGRESS throws ClassCastException, and
     * inside map that ends the stream with an error. For example, saveProgress(3) followed by
     * observeProgress emits ModelResult(3, null).
     */
    private fun Any.toProgress(): ModelResult<Int> {
        return ModelResult(
            this as Int, null
        )
    }

    private fun Any.toContact(): ModelResult<AlraVoContact> {
        return ModelResult(
            this as? AlraVoContact, null
        )
    }

    /**
     * Hard cast as well: anything but a AlraVoInfo under KEY_INFO throws.
     */
    private fun Any.toInfo(): ModelResult<AlraVoInfo> {
        return ModelResult(
            this as AlraVoInfo, null
        )
    }

    private fun Any.toDetail(): ModelResult<AlraVoDetail> {
        return ModelResult(
            this as? AlraVoDetail, null
        )
    }

    private fun Any.toQuestion(): ModelResult<AlraVoQuestion> {
        return ModelResult(
            this as? AlraVoQuestion, null
        )
    }

    /**
     * These keys share the cache with the AlraVoLocation and AlraVoQuestionType keys; a clash
     * would let one entry overwrite another.
     */
    companion object {
        private const val KEY_SELECTED_SITE = "home_move_selected_site"
        private const val KEY_NEW_SELECTED_SITE = "home_move_new_selected_site"
        private const val KEY_PROGRESS = "home_move_progress"
        private const val KEY_CONTACT = "home_move_contact"
        /**
         * Written by saveInfo and read by fetchInfo, but not among the keys clear removes, so
         * cached info outlives a clear.
         */
        private const val KEY_INFO = "home_move_info"
    }
}
