/*
 * Declares the login actions a presenter must handle: submitting a code and retrying.
 */
package app.login2

import app.presenter.BasePresenter

abstract class LoginPresenter : BasePresenter<LoginView>() {

    abstract fun submitAuthCode(code: String)

    abstract fun retry()
}
