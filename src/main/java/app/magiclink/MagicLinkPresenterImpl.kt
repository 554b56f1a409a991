/*
 * Runs a magic-link login for the attached MagicLinkView. It shows a loading state, waits for
 * authenticationProvider.awaitTokenRefresh to complete, and then gets a LoginResult, either
 * straight from a B2C error description or from MagicLinkHandler.authenticate. Results arrive on
 * renderingScheduler, and each LoginResult case maps to one view call; success navigates home
 * through ActivityNavigator. The view is read again through currentView on every callback, because
 * it may have been detached while the login ran.
 */
package app.magiclink

import login.magiclink.MagicLinkHandler
import app.activity.ActivityNavigator
import io.reactivex.Scheduler
import io.reactivex.Single
import nz.co.sydedex.genesis.feature.login.GenesisAuthenticationProvider
import nz.co.sydedex.genesis.feature.login.magiclinkhandler.domain.model.MagicLinkParameters

class MagicLinkPresenterImpl(private val loginWithMagicLinkUseCase: MagicLinkHandler,
                             private val navigator: ActivityNavigator,
                             private val authenticationProvider: GenesisAuthenticationProvider,
                             private val renderingScheduler: Scheduler
                             )
    : MagicLinkPresenter() {

    override fun onViewAttached() {
        // Do nothing
    }

    /**
     * Returns null when no view is attached, so every view call below uses ?. and is skipped
     * rather than failing.
     */
    private fun currentView(): MagicLinkView? {
        return getView()
    }

    override fun login(magicLinkParameters: MagicLinkParameters) {

        currentView()?.showLoading(true)
        // andThen builds the resolveLoginResult Single now but subscribes to it only after the
        // token refresh completes; an error from either step goes to the second subscribe
        // callback.
        val loginFlow = authenticationProvider.awaitTokenRefresh()
                .andThen(resolveLoginResult(magicLinkParameters))
                .observeOn(renderingScheduler)
                .subscribe({ result ->
                    currentView()?.showLoading(false)
                    when (result) {
                        is MagicLinkHandler.LoginResult.Success -> onLoginComplete()
                        is MagicLinkHandler.LoginResult.Failure.Timeout -> {
                            currentView()?.showAccountError()

                        }
                        is MagicLinkHandler.LoginResult.Failure.Expired -> {
                            currentView()?.showExpiredLink()
                        }
                        is MagicLinkHandler.LoginResult.Failure.LoginError -> {
                            // A LoginError is shown as retryable only for B2C parameters; any
                            // other parameter type gets the account error.
                            when (magicLinkParameters) {
                                is MagicLinkParameters.B2CMagicLinkParameters -> currentView()?.showRetryError()
                                else -> currentView()?.showAccountError()
                            }
                        }
                        is MagicLinkHandler.LoginResult.Failure.Cancelled -> {
                            currentView()?.showRetryError()
                        }
                        else -> {
                            currentView()?.showGenericError()
                        }
                    }
                },
                        {
                            currentView()?.showLoading(false)
                            currentView()?.showGenericError()
                        })

        // The subscription is handed to the base presenter's addDisposable instead of being kept
        // in a field here.
        addDisposable(loginFlow)

    }

    private fun onLoginComplete() {
        navigateToHome()
    }

    private fun navigateToHome() {
        navigator.onStart()
    }

    override fun goBack() {
        navigator.openB2C()
    }

    private fun resolveLoginResult(magicLinkParameters: MagicLinkParameters): Single<MagicLinkHandler.LoginResult> {
        if (magicLinkParameters is MagicLinkParameters.B2CMagicLinkParameters) {
            val errorDescription = magicLinkParameters.errorDescription
            return if (!errorDescription.isNullOrEmpty()) {
                when {
                    // The checks run in order, so a description containing both codes yields
                    // Timeout. A description containing only AADB2C90091 yields Expired, and any
                    // other non-empty text yields Cancelled without calling authenticate.
                    errorDescription.contains("AADB2C90208") -> Single.just(MagicLinkHandler.LoginResult.Failure.Timeout)
                    errorDescription.contains("AADB2C90091") -> Single.just(MagicLinkHandler.LoginResult.Failure.Expired)
                    else -> Single.just(MagicLinkHandler.LoginResult.Failure.Cancelled)
                }
            }  else {
                loginWithMagicLinkUseCase.authenticate(magicLinkParameters)
            }
        }
        return loginWithMagicLinkUseCase.authenticate(magicLinkParameters)

    }

}
