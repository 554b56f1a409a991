/*
 * Abstract contract that pairs a presenter with AlraVoDetailView. Only isEligible returns a value;
 * every other operation returns nothing, so its results must reach the view through the view's
 * callbacks.
 */
package app.alravo

import app.presenter.BasePresenter
import nz.co.sydedex.feature.account.zalmeno.Site
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDDetail

abstract class AlraVoDetailPresenterBase : BasePresenter<AlraVoDetailView>() {
    abstract fun loadAlraVoDetail()
    abstract fun loadDetail(key: String)
    abstract fun loadIcp(icpIdentifier: String)
    abstract fun loadSiteSelection()
    abstract fun isEligible(): Boolean
    abstract fun saveDetail(key: String, alraVo: AlraVoRDDetail)
    abstract fun selectSite(site: Site)
    abstract fun confirmSite(site: Site)
    abstract fun setFixedTerm(isFixedTerm: Boolean)
    abstract fun loadOffers(isOfferIntro: Boolean)
}
