package nz.co.sydedex.genesis.feature.login.b2c.domain

import androidx.annotation.Keep
import auth.b2c.B2CTokenBundle
import io.reactivex.Single as ApiCall
import io.reactivex.Completable
import io.reactivex.Maybe
import nz.co.sydedex.genesis.feature.login.GenesisAuthenticationProvider

/**
 * A [B2CRepository] is responsible for orchestrating the data flow over the
 * [B2CAuthDataSource] and [TokenCache] about [B2CTokenBundle] objects.
 */
interface B2CRepository {

    /**
     * Builds the B2C authorize URL for the sign-in policy and returns an [ApiCall] emitting it.
     *
     * @param sendScope whether the `offline_access` scope is requested as well
     * @return an [ApiCall] with the authorize URL
     */
    fun requestAuthorizeUrl(sendScope: Boolean): ApiCall<String>

    /**
     * Returns a [Maybe] describing the current [B2CTokenBundle] state.
     *
     * @return a [Maybe] of the current token bundle state
     */
    fun observeTokenBundle(): Maybe<B2CTokenBundle>

    /**
     * Passes the [redirectURI] and [policy] to the remote data source.
     *
     * @param redirectURI the redirect uri sent with the request
     * @return a [Completable] instance communicating the request status
     */
    fun requestLogin(redirectURI: String, policy: String): Completable

    /**
     * Saves the specified [B2CTokenBundle] and returns a [Completable] describing the status
     * of the operation.
     *
     * @param token the token bundle to save
     * @return a completable with the status of the operation
     */
    fun saveTokenBundle(token: B2CTokenBundle): Completable

    /**
     * Clears the currently cached token (if any) from the repository and returns a [Completable]
     * describing the status of the operation.
     *
     * @return a completable with the status of the operation
     */
    fun clearTokenBundle(): Completable

    /**
     * Requests a new [B2CTokenBundle] and returns an [ApiCall] describing the result of the
     * operation.
     *
     * @param redirectURI the authority url to provide to the service layer
     * @param refreshToken The B2C refresh token
     * @return an [ApiCall] describing the status of the request
     */
    fun refreshTokenBundle(redirectURI: String, refreshToken: String, policy: String): ApiCall<RefreshTokenResult>

    /**
     * Exchanges an authorization [code] for an access token and saves the token on success.
     */
    fun exchangeAuthorizationCode(policy: String, code: String, verifier: String?): ApiCall<GenesisAuthenticationProvider.AuthorizationResult>

    /**
     * @return URL (redirect_uri) used for the authorization requests
     */
    fun getRedirectUri(): String

    /**
     * Result of reading a token. The only failure case is a connection error that carries its
     * cause.
     */
    sealed class GetTokenResult {
        @Keep
        data class Success(val tokenBundle: B2CTokenBundle) : GetTokenResult()

        sealed class Failure : GetTokenResult() {
            /**
             * Communicates a general error occurred during the request that we do not have a graceful
             * fallback for.
             */
            @Keep
            data class GenericConnectionError(val cause: Throwable) : Failure()
        }
    }

    /**
     * Valid results of the [refreshTokenBundle] operation.
     */
    sealed class RefreshTokenResult {

        /**
         * Describes a success response from the call.
         *
         * @property newTokenBundle the new bundle received.
         */
        @Keep
        data class Success(val newTokenBundle: B2CTokenBundle) : RefreshTokenResult()

        /**
         * B2CRepositoryImpl maps a 4xx refresh reply to ReauthorizationRequiredError and any other
         * non-2xx code to GenericConnectionError. It never produces UnknownError. In
         * ReauthorizationRequiredError, -1 and an empty message are the defaults used when no
         * code, message or time is given. Callers that act on this failure should drop the cached
         * bundle rather than retry the refresh with it.
         */
        sealed class Failure : RefreshTokenResult() {
            /**
             * Communicates a general error occurred during the request that we do not have a graceful
             * fallback for.
             */
            @Keep
            data class GenericConnectionError(val cause: Throwable) : Failure()

            /**
             * Communicates an error state that the client is unable to identify.
             */
            object UnknownError : Failure()

            /**
             * Communicates that a reauthorization of the user session is required, as such no
             * further requests should be made with the non-updated [B2CTokenBundle].
             *
             * @property code the status code associated with the request
             * @property message the message associated with the request
             * @property timestamp the time at which the error was received
             */
            @Keep
            data class ReauthorizationRequiredError(
                val code: Int = -1,
                val message: String? = "",
                val timestamp: Long = -1
            ) : Failure()
        }
    }
}
