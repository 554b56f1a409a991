/*
 * Adapts a B2C token repository to the app's authentication provider contract, translating its
 * token bundles and results into the generic provider types. The repository holds the tokens:
 * observeToken reads them, saveToken and clearTokens write them, and each token is cast to
 * B2CTokenBundle on the way through. refreshToken reads the stored bundle, asks the repository for
 * a new one, saves it on success and maps each repository failure to a provider failure. Sign-out
 * and refresh errors both wipe the stored bundle, and sign-out then starts a new login for the
 * same policy.
 */
package login.auth

import analytics.AnalyticsEvent
import analytics.AnalyticsEvent2 as AnalyticsEventType
import analytics.AnalyticsLogger
import app.auth2.AuthorizationGrant
import app.text.AuthInput
import auth.b2c.B2CClientProvider
import auth.b2c.B2CTokenBundle
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.CompletableSubject
import logging.Logger
import nz.co.sydedex.genesis.feature.login.GenesisAuthenticationProvider
import nz.co.sydedex.genesis.feature.login.b2c.domain.B2CRepository
import nz.co.sydedex.genesis.feature.login.domain.model.TokenObject

class B2CAuthenticationProvider(
    private val navigator: LoginNavigator,
    private val b2CRepository: B2CRepository,
    private val b2CClientProvider: B2CClientProvider,
    private val analyticsEventTracker: AnalyticsLogger,
) : GenesisAuthenticationProvider {

    /**
     * Only an AuthorizationGrant is exchanged. The authorize-URL request runs first with the
     * inverse of the impersonation flag. Its emitted value is not used, and the code exchange's
     * result becomes the result. Any other input yields CancelledFailure without touching the
     * repository.
     */
    override fun authorize(authorizationCredentials: AuthInput): Single<GenesisAuthenticationProvider.AuthorizationResult> {
        return when (authorizationCredentials) {
            is AuthorizationGrant -> b2CRepository.requestAuthorizeUrl(!authorizationCredentials.isImpersonation).flatMap {
                b2CRepository.exchangeAuthorizationCode(
                    policy = authorizationCredentials.policy,
                    code = authorizationCredentials.code,
                    verifier = authorizationCredentials.verifier
                )
            }
            else -> Single.just(GenesisAuthenticationProvider.AuthorizationResult.Failure.CancelledFailure)
        }
    }

    /**
     * An empty store makes flatMapSingle signal NoSuchElementException. A bundle without a refresh
     * token makes the mapper return null, which RxJava rejects with NullPointerException.
     * resumeWithFallback turns both into ReauthorizationRequiredError, and other errors still
     * propagate.
     */
    override fun refreshToken(): Single<GenesisAuthenticationProvider.RefreshTokenResult> {
        return observeToken()
            .flatMapSingle {
                val authorizedTokenBundle = it as B2CTokenBundle
                it.refreshToken?.let { refreshToken ->
                    b2CRepository.refreshTokenBundle(
                        redirectURI = b2CClientProvider.getAuthorityUrl(),
                        refreshToken = refreshToken,
                        policy = authorizedTokenBundle.getPolicy()
                    )
                }
            }
            .resumeWithFallback(
                B2CRepository.RefreshTokenResult.Failure.ReauthorizationRequiredError()
            )
            .flatMap { result ->
                Logger.info("refreshToken returned $result")
                when(result) {
                    is B2CRepository.RefreshTokenResult.Success -> {
                        // RefreshNotNeeded is emitted only after the new bundle is saved, so
                        // subscribers see the stored token already replaced.
                        saveToken(result.newTokenBundle)
                            .toSingle { GenesisAuthenticationProvider.RefreshTokenResult.RefreshNotNeeded }
                    }
                    B2CRepository.RefreshTokenResult.Failure.UnknownError -> {
                        Single.just(GenesisAuthenticationProvider.RefreshTokenResult.Failure.UnknownFailure)
                    }
                    is B2CRepository.RefreshTokenResult.Failure.GenericConnectionError -> {
                        Single.just(
                            GenesisAuthenticationProvider.RefreshTokenResult.Failure.GenericConnectionError(
                                cause = result.cause
                            )
                        )
                    }
                    is B2CRepository.RefreshTokenResult.Failure.ReauthorizationRequiredError -> {
                        // Carries the repository's code, message and timestamp across unchanged.
                        Single.just(
                            GenesisAuthenticationProvider.RefreshTokenResult.Failure.ReauthorizationRequiredError(
                                code = result.code,
                                message = result.message,
                                timestamp = result.timestamp,
                            )
                        )
                    }
                }
            }
    }

    /**
     * Completes at once without waiting on any refresh started by refreshToken.
     */
    override fun awaitTokenRefresh(): Completable {
        return Completable.complete()
    }

    /**
     * Any stored bundle counts as logged in, whatever its contents. An empty store maps to false.
     */
    override fun isLoggedIn(): Single<Boolean> {
        return b2CRepository.observeTokenBundle()
            .map { true }
            .toSingle(false)
    }

    override fun onSessionExpired() {
        // The navigator's names are swapped: navigateToHome opens the sign-in page.
        navigator.navigateToHome()
    }

    override fun clearSession() {
    }

    override fun observeToken(): Maybe<TokenObject> {
        return b2CRepository.observeTokenBundle().map { it as TokenObject }
    }

    /**
     * Blocks the calling thread until the repository's Maybe emits or completes.
     */
    override fun currentToken(): TokenObject {
        return observeToken().blockingGet()
    }

    /**
     * Throws ClassCastException for any TokenObject that is not a B2CTokenBundle.
     */
    fun saveToken(token: TokenObject): Completable {
        return b2CRepository.saveTokenBundle(token as B2CTokenBundle)
    }

    override fun reset() {
        // Only navigates; stored tokens are left in place.
        navigator.navigateToReauthorization()
    }

    override fun signOut(): Completable {
        // Starts the sign-out chain right away and hands out its completion
        val subject = CompletableSubject.create()
        // Subscribing here runs sign-out even if the caller never subscribes. The subject keeps
        // the terminal event, so later subscribers still get the completion or the error.
        persistStoredToken().subscribe(subject)
        return subject
    }

    /**
     * Logs the failure to analytics, then clears the stored bundle without waiting. The clear's
     * outcome is not reported to the caller.
     */
    override fun recordRefreshError(code: Int, message: String?, timestamp: Long) {
        val event = AnalyticsEvent(AnalyticsEventType.REAUTHORIZATION_NEEDED).apply {
            putInt("code", code)
            putString("message", message.orEmpty())
            putLong("timestamp", timestamp)
        }
        analyticsEventTracker.logEvent(event)
        clearTokens()
            .subscribe()
    }

    /**
     * Emits one Unit to each subscriber and then completes.
     */
    override fun sessionExpiredEvents(): Observable<Unit> = Observable.just(Unit)

    private fun <T> Single<T>.resumeWithFallback(item: T): Single<T> {
        return onErrorResumeNext { error ->
            when (error) {
                is NoSuchElementException, is NullPointerException -> Single.just(item)
                else -> Single.error(error)
            }
        }
    }
    /**
     * With no stored bundle, the Maybe is empty, so this completes without clearing or requesting
     * login. Otherwise the policy is read from the bundle before it is cleared, and login is
     * requested for that policy on the io scheduler.
     */
    fun persistStoredToken(): Completable {
        return observeToken()
            .flatMapCompletable {
                val bundle = it as B2CTokenBundle

                clearTokens()
                .andThen(
                    b2CRepository.requestLogin(b2CClientProvider.getAuthorityUrl(), policy = bundle.getPolicy())
                        .subscribeOn(Schedulers.io())
                )
            }
    }

    fun clearTokens(): Completable {
        return b2CRepository.clearTokenBundle()
    }
}
