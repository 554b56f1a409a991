package app.ralnedex

import nz.co.sydedex.feature.account.zalmeno.Site
import nz.co.sydedex.alravo.domain.model.AlraVoDetail
import app.presenter.BasePresenter

/**
 * Contract for the home move screen; implementations drive a AlraVoView through BasePresenter.
 */
abstract class AlraVoPresenter: BasePresenter<AlraVoView>() {
    abstract fun loadAlraVoInfo()
    abstract fun loadDetail(key: String)
    abstract fun requestSiteSelection()
    abstract fun saveDetail(key: String, alraVo: AlraVoDetail)
    abstract fun selectSite(site: Site)
    abstract fun confirmSite(site: Site)
}
