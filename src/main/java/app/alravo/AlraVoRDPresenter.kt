package app.alravo

import app.presenter.BasePresenter
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDQuestion

/**
 * Presenter contract whose view is AlraVoRDInfoView, not AlraVoRDScreen.
 */
abstract class AlraVoRDPresenter: BasePresenter<AlraVoRDInfoView> () {

    abstract fun loadInfo()

    abstract fun selectKey(key: String)

    abstract fun answerQuestion(key: String, question: AlraVoRDQuestion)

    abstract fun setOfferIntro(isOfferIntro: Boolean)

}
