package eldevo

import io.reactivex.Completable as b_2
import io.reactivex.Observable as l_2
import nz.co.sydedex.feature.account.zalmeno.Site
import nz.co.sydedex.alravo.domain.model.AlraVoContact
import nz.co.sydedex.alravo.domain.model.AlraVoDetail
import nz.co.sydedex.alravo.domain.model.AlraVoInfo
import nz.co.sydedex.alravo.domain.model.AlraVoQuestion
import app.ui.util.ModelResult

/**
 * Local holder for the in-progress home move: selected sites, progress, contact, details and
 * question answers.
 */
interface AlraVoCache: AlraVoInfoSource {

    fun clear(): b_2

    fun observeSelectedSite(): l_2<ModelResult<Site>>

    fun saveProgress(progress: Int): b_2

    fun observeContact(): l_2<ModelResult<AlraVoContact>>

    fun observeProgress(): l_2<ModelResult<Int>>

    fun saveSelectedSite(site: Site): b_2

    /**
     * Kept under its own key, apart from saveSelectedSite, so the current and the new site can
     * both be held.
     */
    fun saveNewSelectedSite(site: Site): b_2

    /**
     * The key picks the entry, so several details can be held at once.
     */
    fun observeDetail(key: String): l_2<ModelResult<AlraVoDetail>>

    fun observeQuestion(key: String): l_2<ModelResult<AlraVoQuestion>>

    fun saveDetail(key: String, alraVo: AlraVoDetail): b_2

    /**
     * Drops only the energy-type answer; other saved answers stay.
     */
    fun removeEnergyType(): b_2

    fun saveQuestion(key: String, answer: AlraVoQuestion): b_2

    fun saveContact(contact: AlraVoContact): b_2

    fun observeNewSelectedSite(): l_2<ModelResult<Site>>

    fun saveInfo(alraVoInfo: AlraVoInfo): b_2
}
