package app.alravo

import app.presenter.BasePresenter

/**
 * Adds no members; it only binds BasePresenter to AlraVoRDWidgetView.
 */
abstract class AlraVoRDWidgetPresenter : BasePresenter<AlraVoRDWidgetView>()
