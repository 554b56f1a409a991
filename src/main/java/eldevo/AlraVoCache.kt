/*
 * Declares the local store for this feature's flow, with fetchInfo inherited from
 * AlraVoInfoSource. Every save returns a Completable and every read returns an Observable of
 * ModelResult. Details and questions are stored under a key the caller passes, while site,
 * contact, progress and info each have one fixed slot.
 */
package eldevo

import io.reactivex.Completable
import io.reactivex.Observable
import nz.co.sydedex.feature.account.zalmeno.Site
import nz.co.sydedex.alravo.domain.model.AlraVoContact
import nz.co.sydedex.alravo.domain.model.AlraVoDetail
import nz.co.sydedex.alravo.domain.model.AlraVoInfo
import nz.co.sydedex.alravo.domain.model.AlraVoQuestion
import app.ui.util.ModelResult

interface AlraVoCache: AlraVoInfoSource {

    fun clear(): Completable

    fun observeSelectedSite(): Observable<ModelResult<Site>>

    fun saveProgress(progress: Int): Completable

    fun observeContact(): Observable<ModelResult<AlraVoContact>>

    fun observeProgress(): Observable<ModelResult<Int>>

    fun saveSelectedSite(site: Site): Completable

    /**
     * Kept apart from saveSelectedSite, so a newly chosen site and the current selection are read
     * back separately through observeNewSelectedSite and observeSelectedSite.
     */
    fun saveNewSelectedSite(site: Site): Completable

    fun observeDetail(key: String): Observable<ModelResult<AlraVoDetail>>

    fun observeQuestion(key: String): Observable<ModelResult<AlraVoQuestion>>

    fun saveDetail(key: String, alraVo: AlraVoDetail): Completable

    /**
     * Drops only the energy type answer and leaves any other saved question in place.
     */
    fun removeEnergyType(): Completable

    fun saveQuestion(key: String, answer: AlraVoQuestion): Completable

    fun saveContact(contact: AlraVoContact): Completable

    fun observeNewSelectedSite(): Observable<ModelResult<Site>>

    fun saveInfo(alraVoInfo: AlraVoInfo): Completable
}
