/*
 * Wider view contract for the same feature: it renders a page index, a state, optional details, a
 * banner and info, and it switches loading, enabled and an optional ApiError state.
 */
package app.alravo

import app.presenter.PresenterView
import errors.ApiError
import nz.co.sydedex.homemoveredesign.domain.model.Banner
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDDetail
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDInfo
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDState

interface AlraVoRDScreen : PresenterView {

    fun showPage(page: Int)

    fun showState(state: AlraVoRDState)

    fun showDetails(alraVoDetails: AlraVoRDDetail?)

    fun showBanner(banner: Banner)

    fun showInfo(model: AlraVoRDInfo)

    fun setLoading(loading: Boolean)

    fun showErrorState(exception: ApiError?)

    fun setEnabled(enable: Boolean)

}
