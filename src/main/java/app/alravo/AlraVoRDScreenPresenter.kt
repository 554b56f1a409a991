package app.alravo

import app.presenter.BasePresenter
import nz.co.sydedex.homemoveredesign.domain.model.Offer

/**
 * Presenter contract of the redesigned home move activity, which renders through AlraVoRDScreen.
 */
abstract class AlraVoRDScreenPresenter : BasePresenter<AlraVoRDScreen>() {
    abstract fun loadInfo()
    abstract fun loadDetail()
    abstract fun navigateForward()
    abstract fun navigateBack()
    abstract fun savePage(page: Int)
    abstract fun saveSelectedOffers(selectedOffers: List<Offer>)
    abstract fun refreshSelection()
    abstract fun loadState()
}
