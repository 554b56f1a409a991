/*
 * View contract that adds showing the login page at a URL with its redirect URL.
 */
package app.login2

import app.presenter.PresenterView

interface LoginView : PresenterView {
    fun showB2CLoginPage(b2cURL: String, redirectUrl: String)
}
