/*
 * Sealed presenter base; every event source must implement reset.
 */
package app.events

import app.presenter.BasePresenter

sealed class BaseEventSource : BasePresenter<Any>() {
    abstract fun reset()
}
