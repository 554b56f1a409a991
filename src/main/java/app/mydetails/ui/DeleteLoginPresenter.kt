/*
 * Presenter contract for deleting the login and logging call-to-action taps.
 */
package app.mydetails.ui

import app.presenter.BasePresenter

abstract class DeleteLoginPresenter : BasePresenter<DeleteLoginView>() {
    abstract fun deleteLogin()
    abstract fun trackCallToAction(name: String)
}
