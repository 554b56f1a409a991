package app.lorrivo

import io.reactivex.Completable as b_2
import io.reactivex.Observable as l_2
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

    fun observeQuestion(key: String): l_2<ModelResult<AlraVoRDQuestion>>

    /**
     * The whole AlraVoRDQuestion is stored under key. That is the same type observeQuestion
     * returns for that key.
     */
    fun saveAnswer(key: String, answer: AlraVoRDQuestion): b_2

    /**
     * Details are keyed like questions, so observeDetail must use the key this was saved under.
     */
    fun saveDetail(key: String, alraVo: AlraVoRDDetail): b_2

    fun reset(): b_2

    fun observeDetail(key: String): l_2<ModelResult<AlraVoRDDetail>>

    fun saveAlraVoInfo(alraVoInfo: AlraVoRDInfo): b_2

    fun observeOffers(): l_2<ModelResult<AlraVoOffers>>

    fun saveOffers(offers: AlraVoOffers): b_2

    fun observeSelectedOffers(): l_2<ModelResult<List<Offer>>>

    fun saveSelectedOffers(selectedOffers: List<Offer>): b_2

    fun observeBanner(): l_2<ModelResult<Banner>>

    fun observeState(): l_2<ModelResult<AlraVoRDState>>

    fun saveState(state: AlraVoRDState): b_2

    fun observeLoyaltyBonus(): l_2<ModelResult<LoyaltyBonus>>

    fun saveLoyaltyBonus(loyaltyBonus: LoyaltyBonus): b_2

    fun clearSession(): b_2

    fun observeSite(): l_2<ModelResult<Site>>

    fun saveSite(site: Site): b_2

    fun updateSite(site: Site): b_2

    fun observeSelectedSite(): l_2<ModelResult<Site>>

    fun observeProgress(): l_2<ModelResult<Int>>

    fun saveProgress(progress: Int): b_2

    fun observeContact(): l_2<ModelResult<AlraVoRDContact>>

    fun saveContact(contact: AlraVoRDContact): b_2
}
