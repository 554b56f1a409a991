/*
 * Base for login presenters that must handle an incoming redirect string.
 */
package app.login

import app.presenter.BasePresenter

abstract class BaseLoginPresenter : BasePresenter<LoginView>() {
    abstract fun handleRedirect(data: String?)
}
