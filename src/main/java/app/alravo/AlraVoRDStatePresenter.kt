package app.alravo

import app.presenter.BasePresenter

/**
 * Presenter contract bound to AlraVoRDStateView; subclasses implement load.
 */
abstract class AlraVoRDStatePresenter : BasePresenter<AlraVoRDStateView>() {

    abstract fun load()
}
