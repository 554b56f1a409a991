package app.alravo

import app.presenter.PresenterView
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDDetail
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDInfo
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDSiteSelection

/**
 * View bound to AlraVoDetailPresenterBase. It receives the detail, the site selection and the
 * info.
 */
interface AlraVoDetailView : PresenterView {
    fun showDetail(alraVo: AlraVoRDDetail)
    fun showSiteSelection(siteSelection: AlraVoRDSiteSelection)
    /**
     * Takes a flag, so the same call both shows and clears the error state.
     */
    fun showError(isError: Boolean)
    fun showInfo(info: AlraVoRDInfo)
}
