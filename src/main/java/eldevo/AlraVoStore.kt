/*
 * Combines, in one interface, the remote widget and state calls with the cached progress, site,
 * contact, detail and question data. Reads return Observables of ModelResult and saves return
 * Completables, matching AlraVoCache. The caller passes keys for details and questions, as with
 * the cache.
 */
package eldevo

import io.reactivex.Completable
import io.reactivex.Observable
import nz.co.sydedex.feature.account.zalmeno.Site
import nz.co.sydedex.alravo.domain.model.AlraVoContact
import nz.co.sydedex.alravo.domain.model.AlraVoDetail
import nz.co.sydedex.alravo.domain.model.AlraVoQuestion
import nz.co.sydedex.alravo.domain.model.AlraVoState
import nz.co.sydedex.alravo.domain.model.AlraVoWidget
import app.ui.util.ModelResult

/**
 * Mirrors the observe and save calls of AlraVoCache, without removeEnergyType and saveInfo, and
 * adds fetchWidget as in AlraVoRepository.
 */
interface AlraVoStore: AlraVoInfoSource {

    fun fetchWidget(): Observable<ModelResult<AlraVoWidget>>

    fun observeSelectedSite(): Observable<ModelResult<Site>>

    fun saveProgress(progress: Int): Completable

    fun observeContact(): Observable<ModelResult<AlraVoContact>>

    fun observeProgress(): Observable<ModelResult<Int>>

    fun saveSelectedSite(site: Site): Completable

    fun saveNewSelectedSite(site: Site): Completable

    fun observeDetail(key: String): Observable<ModelResult<AlraVoDetail>>

    fun observeQuestion(key: String): Observable<ModelResult<AlraVoQuestion>>

    fun saveDetail(key: String, alraVo: AlraVoDetail): Completable

    /**
     * Emits plain Booleans rather than ModelResult, so this readiness stream carries no model or
     * error wrapper of its own.
     */
    fun observeReady(): Observable<Boolean>

    fun saveQuestion(key: String, answer: AlraVoQuestion): Completable

    fun saveContact(contact: AlraVoContact): Completable

    /**
     * Unlike AlraVoCache.clear, this and clearMove report back a ModelResult<Unit>.
     */
    fun clearCache(): Observable<ModelResult<Unit>>

    /**
     * Yields the same AlraVoState type as AlraVoRepository.requestMove, but takes no argument.
     */
    fun fetchState(): Observable<ModelResult<AlraVoState>>

    /**
     * Has the same signature as clearCache. The interface leaves what each one clears to the
     * implementing class.
     */
    fun clearMove(): Observable<ModelResult<Unit>>

}
