/*
 * Talks to a B2C authorization service through a remote data source and keeps token bundles in a
 * local cache. requestAuthorizeUrl builds the authorize URL and, along the way, stores the client
 * id, scope, device id and redirect URI in late-initialized fields that exchangeAuthorizationCode
 * reads later. So the URL's ApiCall must have emitted before a code is exchanged. Raw Retrofit
 * responses from the token and refresh calls are mapped by HTTP status range into sealed result
 * types. A successful code exchange is written to the cache before its result is emitted, while
 * the other methods hand straight off to the cache or the remote source.
 */
package nz.co.sydedex.genesis.feature.login.b2c.domain

import android.util.Base64
import app.ui.support.DeviceIdSource
import auth.b2c.B2CAuthDataSource
import auth.b2c.B2CClientProvider
import auth.b2c.B2CTokenBundle
import auth.b2c.TokenCache
import com.google.gson.Gson
import io.reactivex.Single as ApiCall
import io.reactivex.Completable
import io.reactivex.Maybe
import payload.PolicyPayload
import retrofit2.Response
import nz.co.sydedex.genesis.feature.login.GenesisAuthenticationProvider
import nz.co.sydedex.genesis.feature.login.domain.model.TokenData

/**
 * Implementation of [B2CRepository].
 */
class B2CRepositoryImpl(
    private val deviceIdProvider: DeviceIdSource,
    private val b2CClientProvider: B2CClientProvider,
    private val localDataSource: TokenCache,
    private val remoteDataSource: B2CAuthDataSource,
    private val gson: Gson
) : B2CRepository {

    companion object

    //needed for authorization flow
    private lateinit var deviceID: String
    /**
     * Set inside requestAuthorizeUrl's map from the authority URL; reading it before that ApiCall
     * emits throws UninitializedPropertyAccessException.
     */
    private lateinit var redirectUri: String

    //sent with the authorize and token requests
    private lateinit var scope: String

    //set when the authorize url is built
    private lateinit var clientId: String
    /**
     * Holds the last authorize URL built; it is written and returned only by requestAuthorizeUrl.
     */
    private lateinit var b2cURL: String

    /**
     * Authorization response code mapper
     */
    private fun mapAuthorizationResult(
        response: Response<TokenData>,
        policy: String
    ): GenesisAuthenticationProvider.AuthorizationResult {
        // Only the status range decides the result: 2xx becomes Success with the body converted
        // for the given policy, and every other code, 4xx or not, becomes CancelledFailure.
        return when {
            response.code() in (200..299) -> GenesisAuthenticationProvider.AuthorizationResult.Success(
                accessToken = response.body()!!.toTokenBundle(policy)
            )
            response.code() in (400..499) -> GenesisAuthenticationProvider.AuthorizationResult.Failure.CancelledFailure
            else -> GenesisAuthenticationProvider.AuthorizationResult.Failure.CancelledFailure
        }
    }

    /**
     * Maps [TokenData] to a [B2CTokenBundle] for the given policy
     */
    private fun TokenData.toTokenBundle(policy: String): B2CTokenBundle =
        B2CTokenBundle(
            accessTokenStr = accessToken,
            refreshTokenStr = refreshToken,
            policy = policy
        )

    /**
     * Refresh response code mapper
     */
    private fun mapRefreshTokenResult(
        response: Response<TokenData>,
        policy: String
    ): B2CRepository.RefreshTokenResult {
        // For example, 204 gives Success, 401 gives ReauthorizationRequiredError(401, the HTTP
        // message, current time in ms) and 503 gives GenericConnectionError wrapping an
        // IllegalArgumentException that names the code.
        return when {
            response.code() in (200..299) -> B2CRepository.RefreshTokenResult.Success(
                newTokenBundle = response.body()!!.toTokenBundle(policy)
            )
            response.code() in (400..499) -> B2CRepository.RefreshTokenResult.Failure.ReauthorizationRequiredError(
                response.code(), response.message(), System.currentTimeMillis()
            )
            else -> B2CRepository.RefreshTokenResult.Failure.GenericConnectionError(
                IllegalArgumentException("unexpected response code = ${response.code()}")
            )
        }
    }

    /**
     * Inherited from [B2CRepository]
     */
    override fun observeTokenBundle(): Maybe<B2CTokenBundle> {
        // Reads from the local cache only, with no remote call.
        return localDataSource.getToken()
    }

    /**
     * Inherited from [B2CRepository]
     */
    override fun requestLogin(redirectURI: String, policy: String): Completable {
        // Hands off to the remote data source's logout with the same redirect URI and policy and
        // returns its Completable unchanged.
        return remoteDataSource
            .logout(redirectURI, policy)
    }

    /**
     * Inherited from [B2CRepository]
     */
    override fun saveTokenBundle(token: B2CTokenBundle): Completable {
        return localDataSource.saveToken(token)
    }

    /**
     * Inherited from [B2CRepository]
     */
    override fun clearTokenBundle(): Completable {
        return localDataSource.clearToken()
    }

    /**
     * Inherited from [B2CRepository]
     */
    override fun refreshTokenBundle(
        redirectURI: String,
        refreshToken: String,
        policy: String
    ): ApiCall<B2CRepository.RefreshTokenResult> {
        // Non-2xx responses arrive as failure values emitted through onSuccess rather than as
        // stream errors.
        return remoteDataSource
            .refreshToken(redirectURI, refreshToken, policy)
            .map { mapRefreshTokenResult(it, policy) }
    }

    /**
     * Inherited from [B2CRepository]
     */
    override fun exchangeAuthorizationCode(
        policy: String,
        code: String,
        verifier: String?
    ): ApiCall<GenesisAuthenticationProvider.AuthorizationResult> {

        // clientId, scope and redirectUri come from the last requestAuthorizeUrl run, so that
        // call's ApiCall must have emitted first, or the lateinit read throws.
        return remoteDataSource.requestToken(
            policy = policy,
            clientId = clientId,
            scope = scope,
            grantType = "authorization_code",
            redirectURI = redirectUri,
            code = code,
            verifier = verifier
        ).flatMap { response ->
            val authorizationResult = mapAuthorizationResult(response, policy)

            // save the token when the exchange succeeded
            when (authorizationResult) {
                is GenesisAuthenticationProvider.AuthorizationResult.Success -> {
                    // The result is emitted only after the cache write completes; if saving fails,
                    // the whole ApiCall errors even though the exchange itself succeeded.
                    return@flatMap saveTokenBundle(
                        B2CTokenBundle(
                            policy = policy,
                            accessTokenStr = authorizationResult.accessToken.accessToken,
                            refreshTokenStr = authorizationResult.accessToken.refreshToken
                        )
                    ).toSingle {
                        authorizationResult
                    }
                }
                else -> ApiCall.just(authorizationResult)
            }
        }
    }

    /**
     * Inherited from [B2CRepository]
     */
    override fun getRedirectUri(): String {
        // Returns the same authority URL that requestAuthorizeUrl stores as redirectUri for the
        // token exchange.
        return b2CClientProvider.getAuthorityUrl()
    }

    /**
     * Inherited from [B2CRepository]
     */
    override fun requestAuthorizeUrl(sendScope: Boolean): ApiCall<String> {

        // clientId and scope are set as soon as this method is called, but deviceID, redirectUri
        // and b2cURL only once the returned ApiCall emits.
        clientId = b2CClientProvider.getClientId()
        // For example, with clientId "abc" this gives "openid offline_access abc" when sendScope
        // is true and "openid abc" otherwise.
        scope = if (sendScope) "openid offline_access $clientId" else "openid $clientId"

        return deviceIdProvider.getDeviceId().map { deviceId ->
            this.deviceID = deviceId
            this.redirectUri = b2CClientProvider.getAuthorityUrl()
            // The provider's scope value serves as the base of the authorize endpoint; "authorize"
            // is appended to it with no separator added.
            val baseUrl = b2CClientProvider.getScope()
            // the sign-in policy is sent as Base64 encoded JSON in the state parameter
            val state = Base64.encodeToString(
                gson.toJson(
                    PolicyPayload(
                        "b2c_1a_signin"
                    )
                ).toByteArray(Charsets.UTF_8), Base64.NO_WRAP
            )
            // The sign-in policy appears twice: once as the p parameter and once inside the Base64
            // JSON state.
            this.b2cURL = "${baseUrl}authorize?p=b2c_1a_signin&client_id=$clientId&response_type=code&response_mode=query&scope=$scope&platform=Android&deviceId=$deviceID&redirect_uri=$redirectUri&state=$state"
            return@map b2cURL
        }
    }
}
