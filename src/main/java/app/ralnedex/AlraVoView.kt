/*
 * Screen driven by AlraVoPresenter, which renders a move detail, a site selection and the info on
 * it.
 */
package app.ralnedex

import nz.co.sydedex.alravo.domain.model.AlraVoDetail
import nz.co.sydedex.alravo.domain.model.AlraVoInfo
import nz.co.sydedex.alravo.domain.model.AlraVoSiteSelection
import app.presenter.PresenterView

interface AlraVoView: PresenterView {
    fun showDetail(alraVo: AlraVoDetail)
    fun showSiteSelection(siteSelection: AlraVoSiteSelection)
    fun showInfo(info:AlraVoInfo)
}
