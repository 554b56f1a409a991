/*
 * Defines the authentication contract: sign-in, token reads and refresh, sign-out, and session
 * expiry, with sealed result types for each outcome. The interceptor reads currentToken
 * synchronously, blocks on refreshToken, and uses recordRefreshError and sessionExpiredEvents when
 * reauthorization is needed.
 */
package nz.co.sydedex.genesis.feature.login

import androidx.annotation.Keep
import app.text.AuthInput
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import nz.co.sydedex.genesis.feature.login.domain.model.TokenObject

interface GenesisAuthenticationProvider {

    fun authorize(authorizationCredentials: AuthInput): Single<AuthorizationResult>

    fun observeToken(): Maybe<TokenObject>

    fun signOut(): Completable

    fun isLoggedIn(): Single<Boolean>

    /**
     * Failures are returned as values inside the Single, so callers branch on the result type.
     */
    fun refreshToken(): Single<RefreshTokenResult>

    fun onSessionExpired()

    fun clearSession()

    fun reset()

    fun recordRefreshError(code: Int, message: String?, timestamp: Long)

    /**
     * The interceptor compares two calls to this to detect whether another thread has already
     * refreshed the token.
     */
    fun currentToken(): TokenObject

    fun awaitTokenRefresh(): Completable

    fun sessionExpiredEvents(): Observable<Unit>

    /**
     * Sealed hierarchies let a when expression cover every outcome without an else branch.
     */
    sealed class AuthorizationResult {
        // @Keep stops code shrinking from removing or renaming this class.
        @Keep
        data class Success constructor(val accessToken: TokenObject) : AuthorizationResult()

        sealed class Failure : AuthorizationResult() {
            @Keep
            data class GenericConnectionError(val cause: Throwable) : Failure()
            object InvalidCredentialsFailure : Failure()
            object CancelledFailure : Failure()
        }
    }

    sealed class RefreshTokenResult {
        /**
         * The interceptor treats this result like any non-reauthorization outcome and retries with
         * the current token.
         */
        object RefreshNotNeeded : RefreshTokenResult()

        sealed class Failure : RefreshTokenResult() {
            @Keep
            data class GenericConnectionError(val cause: Throwable) : Failure()
            @Keep
            data class ReauthorizationRequiredError(val code: Int = -1, val message: String? = "", val timestamp: Long = -1L) : Failure()
            object UnknownFailure : Failure()
        }
    }

    /**
     * This type has only a Failure branch and no success subclass.
     */
    sealed class RevokeTokenResult {
        sealed class Failure : RevokeTokenResult() {
            @Keep
            data class GenericConnectionError(val cause: Throwable) : Failure()
        }
    }
}
