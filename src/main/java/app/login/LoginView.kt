/*
 * Screen actions the login presenter calls for redirect outcomes and navigation.
 */
package app.login

import app.presenter.PresenterView

interface LoginView : PresenterView {
    fun showInvalidRedirect()
    fun navigateToHome()
    fun showUnsupportedOs()
}
