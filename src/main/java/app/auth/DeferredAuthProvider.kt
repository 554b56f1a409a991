/*
 * Forwards each GenesisAuthenticationProvider call to a delegate that starts as null and is set to
 * the injected B2CAuthenticationProvider by resetDelegate. While the delegate is null, most calls
 * subscribe to sessionExpiredEvents, which sets the delegate and emits once, and then call
 * themselves again so the second pass reaches the delegate. Two subjects pass onSessionExpired and
 * clearSession calls on to the deleteAccount and clearLocalData streams.
 */
package app.auth

import account.actions.AccountDeleter
import account.actions.LocalDataCleaner
import app.auth2.AuthorizationGrant
import app.auth2.MagicLinkCredentials
import app.text.AuthInput
import app.ui.util.bindDisposable
import io.reactivex.subjects.PublishSubject
import login.auth.B2CAuthenticationProvider
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import nz.co.sydedex.genesis.feature.login.GenesisAuthenticationProvider
import nz.co.sydedex.genesis.feature.login.domain.model.TokenObject

/**
 * An adapter that swaps an authentication provider based on authorization status.
 *
 * This enables the lazy initialization of an auth provider after the authorization has been completed
 * @see B2CAuthenticationProvider
 */
class DeferredAuthProvider(
    private val b2CAuthenticationProvider: B2CAuthenticationProvider
) : GenesisAuthenticationProvider, LocalDataCleaner, AccountDeleter {

    /**
     * Stays null until resetDelegate runs, which is triggered by sessionExpiredEvents,
     * awaitTokenRefresh or authorize.
     */
    private var delegate: GenesisAuthenticationProvider? = null

    /**
     * Emits on each onSessionExpired call and is exposed through deleteAccount; as a
     * PublishSubject it only delivers calls made after a subscriber joins.
     */
    private val sessionExpiredSubject = PublishSubject.create<Unit>()
    private val clearSessionSubject = PublishSubject.create<Unit>()

    private fun resetDelegate() {
        delegate = b2CAuthenticationProvider
    }

    override fun observeToken(): Maybe<TokenObject> {
        // With no delegate, nothing happens until subscription: the callable sets the delegate,
        // and the recursive call then takes the delegate branch.
        return delegate?.observeToken() ?: sessionExpiredEvents().flatMapMaybe {
            observeToken()
        }.firstElement()
    }

    override fun signOut(): Completable {
        return delegate?.signOut() ?: Completable.complete()
    }

    override fun isLoggedIn(): Single<Boolean> {
        return delegate?.isLoggedIn() ?: sessionExpiredEvents().flatMapSingle {
            isLoggedIn()
        }.firstOrError()
    }

    override fun authorize(authorizationCredentials: AuthInput): Single<GenesisAuthenticationProvider.AuthorizationResult> {
        return when (authorizationCredentials) {
            is MagicLinkCredentials,
            is AuthorizationGrant -> {
                // Credential logins set the delegate at call time, so they never wait on a
                // subscription.
                if (delegate == null) resetDelegate()
                delegate!!.authorize(authorizationCredentials)
            }
            else -> {
                delegate?.authorize(authorizationCredentials) ?: sessionExpiredEvents().flatMapSingle {
                    authorize(authorizationCredentials)
                }.firstOrError()
            }
        }
    }

    override fun awaitTokenRefresh(): Completable {
        // Sets the delegate immediately, not on subscription; the returned Completable does
        // nothing more.
        resetDelegate()
        return Completable.complete()
    }

    override fun refreshToken(): Single<GenesisAuthenticationProvider.RefreshTokenResult> {
        // sessionExpiredEvents emits exactly one item, so singleOrError yields the delegate's
        // result.
        return delegate?.refreshToken() ?: sessionExpiredEvents().flatMapSingle {
            refreshToken()
        }.singleOrError()
    }

    override fun onSessionExpired() {
        sessionExpiredSubject.onNext(Unit)
        sessionExpiredEvents()
            .subscribe({
                // The subscription has just run resetDelegate, so the delegate is set here; errors
                // go to the empty handler.
                delegate!!.onSessionExpired()
            }, {})
    }

    override fun clearSession() {
        clearSessionSubject.onNext(Unit)
        // Listeners are notified before forwarding, and the delegate must already be set for the
        // !! to pass.
        delegate!!.clearSession()
    }

    override fun reset() {
        if (delegate == null) {
            // The callback calls reset again once the subscription has set the delegate.
            sessionExpiredEvents().bindDisposable {
                reset()
            }
        } else {
            delegate!!.reset()
        }
    }

    /**
     * @return observable that emits an event whenever [clearSession] is called.
     * @see LocalDataCleaner
     */
    override fun clearLocalData(): Observable<Unit> = clearSessionSubject

    override fun recordRefreshError(code: Int, message: String?, timestamp: Long) {
        // Errors recorded before any delegate exists are dropped.
        delegate?.let {
            it.recordRefreshError(code, message, timestamp)
        }
    }

    override fun currentToken(): TokenObject =
        if (delegate != null) {
            delegate!!.currentToken()
        } else {
            // fromCallable runs on the calling thread when subscribed, so the delegate is set
            // before the next line.
            sessionExpiredEvents().blockingFirst()
            delegate!!.currentToken()
        }

    /**
     * @return observable that emits an event whenever [onSessionExpired] is called.
     * @see AccountDeleter
     */
    override fun deleteAccount(): Observable<Unit> = sessionExpiredSubject

    override fun sessionExpiredEvents(): Observable<Unit> {
        // Each subscription runs resetDelegate, emits its Unit result once and completes, whether
        // or not a session has expired.
        return Observable.fromCallable {
            resetDelegate()
        }
    }
}
