/*
 * Decides what happens to a login redirect: an OS version check comes first, then the view shows
 * an error or the presenter starts listening for session-expiry events. Each expiry event re-runs
 * the token check, which opens the home screen on success and resets authentication otherwise.
 */
package app.login

import android.os.Build
import app.contract.Measurable
import auth.b2c.B2CClientProvider
import io.reactivex.Scheduler
import nz.co.sydedex.genesis.feature.login.GenesisAuthenticationProvider

class LoginPresenter(
    private val getDeviceOSUseCase: Measurable,
    private val tokenValidator: TokenValidator,
    private val b2CClientProvider: B2CClientProvider,
    private val computationScheduler: Scheduler,
    private val renderingScheduler: Scheduler,
    private val authenticationProvider: GenesisAuthenticationProvider
) : BaseLoginPresenter() {

    // Lowest OS version the login flow supports
    private val minOsVersion = Build.VERSION_CODES.O

    /**
     * The token check runs on the computation scheduler and is delivered on the rendering
     * scheduler; both a false result and an error reset the provider.
     */
    private fun validateSession() {
        val request = tokenValidator.checkTokenValid()
            .subscribeOn(computationScheduler)
            .observeOn(renderingScheduler)
            .subscribe({
                if (it) {
                    view?.navigateToHome()
                } else {
                    authenticationProvider.reset()
                }
            }, {
                authenticationProvider.reset()
            })
        addDisposable(request)
    }

    /**
     * Every session-expired event starts a fresh token check, and errors from the event stream are
     * ignored.
     */
    private fun observeAuthRefresh() {
        val request = authenticationProvider.sessionExpiredEvents()
            .subscribeOn(computationScheduler)
            .observeOn(renderingScheduler)
            .subscribe({
                validateSession()
            }, { })
        addDisposable(request)
    }

    /**
     * The number from size() must be at least Build.VERSION_CODES.O, which is 26, so 25 fails and
     * 26 passes.
     */
    private fun isOsSupported(): Boolean {
        val version = getDeviceOSUseCase.size()
        return version >= minOsVersion
    }

    override fun handleRedirect(data: String?) {
        if (isOsSupported()) {
            // Data without the B2C authority starts observing the auth session
            val validUrl = data != null && data.contains(b2CClientProvider.getAuthorityUrl())
            if (validUrl.not()) {
                observeAuthRefresh()
            } else {
                view?.showInvalidRedirect()
            }
        } else {
            view?.showUnsupportedOs()
        }
    }

    override fun onViewAttached() {
    }

    override fun onViewDetached() {
    }
}
