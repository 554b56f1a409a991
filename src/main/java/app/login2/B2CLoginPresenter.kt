/*
 * Runs a hosted sign-in flow: on attach it fetches an authorize URL off the main thread and gives
 * it, with the repository's redirect URI, to the view. When the view returns an authorization
 * code, the presenter exchanges it under the B2C_1A_signin policy. On a Success result it clears
 * the authentication provider's session and navigates to login. Every failure shows the same
 * generic message, and the last code is kept so retry can resend it.
 */
package app.login2

import errors.ApiError
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import login.auth.LoginNavigator
import nz.co.sydedex.genesis.feature.login.GenesisAuthenticationProvider
import nz.co.sydedex.genesis.feature.login.b2c.domain.B2CRepository

class B2CLoginPresenter(
    private val navigator: LoginNavigator,
    private val b2CRepository: B2CRepository,
    private val authenticationProvider: GenesisAuthenticationProvider,
    private val renderingScheduler: Scheduler
) : LoginPresenter() {

    /**
     * Stays null until submitAuthCode first runs, so retry does nothing before any code was
     * submitted.
     */
    private var authorizationCode: String? = null

    override fun onViewAttached() {
        addDisposable(b2CRepository
            .requestAuthorizeUrl(true)
            .subscribeOn(Schedulers.io())
            .observeOn(renderingScheduler)
            .subscribe({ b2cUrl: String ->
                view?.showB2CLoginPage(b2cUrl, b2CRepository.getRedirectUri())
                Unit
            }, {
                view?.showError(ApiError.EmptyStateMessage)
            }))
    }

    override fun submitAuthCode(code: String) {
        authorizationCode = code
        addDisposable(b2CRepository
            .exchangeAuthorizationCode(
                B2C_1A_SIGNIN,
                code,
                null
            )
            .subscribeOn(Schedulers.io())
            .observeOn(renderingScheduler)
            .subscribe({ result ->
                if (result is GenesisAuthenticationProvider.AuthorizationResult.Success) {
                    authenticationProvider.clearSession()
                    navigator.navigateToLogin()
                } else {
                    // Any result other than Success shows the same message as a stream error, so
                    // the view cannot tell them apart.
                    view?.showError(ApiError.EmptyStateMessage)
                }
            }, {
                view?.showError(ApiError.EmptyStateMessage)
            }))
    }

    override fun retry() {
        // Resends the last code through the full exchange path; it does not request a new
        // authorize URL.
        authorizationCode?.let { submitAuthCode(it) }
    }

    companion object {
        private const val B2C_1A_SIGNIN = "B2C_1A_signin"
    }
}
