/*
 * Presenter contract for the sidekick screen, bound to SidekickView; forceUpdate defaults to
 * false.
 */
package app.sidekick

import app.presenter.BasePresenter

abstract class SidekickPresenterBase: BasePresenter<SidekickView>() {
    abstract fun getSideKick(forceUpdate : Boolean = false)
    abstract fun reloadSidekick()
    abstract fun refreshSidekick()
}
