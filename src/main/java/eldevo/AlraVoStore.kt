package eldevo

import io.reactivex.Completable as b_2
import io.reactivex.Observable as l_2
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

    fun fetchWidget(): l_2<ModelResult<AlraVoWidget>>

    fun observeSelectedSite(): l_2<ModelResult<Site>>

    fun saveProgress(progress: Int): b_2

    fun observeContact(): l_2<ModelResult<AlraVoContact>>

    fun observeProgress(): l_2<ModelResult<Int>>

    fun saveSelectedSite(site: Site): b_2

    fun saveNewSelectedSite(site: Site): b_2

    fun observeDetail(key: String): l_2<ModelResult<AlraVoDetail>>

    fun observeQuestion(key: String): l_2<ModelResult<AlraVoQuestion>>

    fun saveDetail(key: String, alraVo: AlraVoDetail): b_2

    /**
     * Emits a bare Boolean, not wrapped in ModelResult like the other reads.
     */
    fun observeReady(): l_2<Boolean>

    fun saveQuestion(key: String, answer: AlraVoQuestion): b_2

    fun saveContact(contact: AlraVoContact): b_2

    /**
     * Unlike AlraVoCache.clear, this and clearMove report back a ModelResult<Unit>.
     */
    fun clearCache(): l_2<ModelResult<Unit>>

    fun fetchState(): l_2<ModelResult<AlraVoState>>

    fun clearMove(): l_2<ModelResult<Unit>>

}
