package app.alravo

import app.presenter.BasePresenter
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDQuestion

/**
 * Contract for presenters bound to AlraVoRDView. loadQuestion takes a url, while saveQuestion
 * takes a key.
 */
abstract class AlraVoRDPresenterBase : BasePresenter<AlraVoRDView>() {
    abstract fun loadAlraVoInfo()
    abstract fun loadQuestion(url : String)
    abstract fun saveQuestion(key : String, question: AlraVoRDQuestion)
    abstract fun loadOffers(isOfferIntro : Boolean)
}
