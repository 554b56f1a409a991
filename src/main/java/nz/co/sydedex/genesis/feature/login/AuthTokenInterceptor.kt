/*
 * Intercepts each OkHttp request to add a JSON Accept header and the provider's current access
 * token as a bearer credential. When the server answers 401, it takes a lock on the shared
 * pre-auth client and refreshes only if no other thread has already replaced the token. It then
 * retries the request once with whatever token the provider holds. A refresh that reports
 * reauthorization is required records the error and hooks session expiry.
 */
package nz.co.sydedex.genesis.feature.login

import java.net.HttpURLConnection
import okhttp3.Request
import okhttp3.Response
import okhttp3.Interceptor
import okhttp3.OkHttpClient

class AuthTokenInterceptor(
    private val authenticationProvider: GenesisAuthenticationProvider,
    private val preAuthHttpClient: OkHttpClient,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val currentToken = authenticationProvider.currentToken().accessToken
        // This builder is kept and reused for the retry, so the Accept header carries over and
        // only the Authorization header changes.
        val requestWithAcceptHeader = request.newBuilder()
        requestWithAcceptHeader.header("Accept", "application/json")

        val response = chain.proceed(attachBearerToken(requestWithAcceptHeader, currentToken).build())

        if (response.code == HttpURLConnection.HTTP_UNAUTHORIZED)
            // Locking on the shared client instance makes concurrent 401 responses refresh one at
            // a time.
            synchronized(preAuthHttpClient) {
                // Another request may already have refreshed the token while this one waited for the lock
                if (authenticationProvider.currentToken().accessToken == currentToken)
                    refreshOrReauthorize()
                // With no access token after the refresh, nothing is retried and the original 401
                // response is returned below.
                authenticationProvider.currentToken()?.accessToken?.let {
                    val requestWithRefreshedBearerToken =
                        attachBearerToken(requestWithAcceptHeader, authenticationProvider.currentToken().accessToken)
                            .build()
                    // The failed response is closed before a second call is made on the same
                    // chain.
                    response.close()
                    // The retry's result is returned whatever its status code, so each request is
                    // retried at most once.
                    return chain.proceed(requestWithRefreshedBearerToken)
                }
            }
        return response
    }

    private fun refreshOrReauthorize() {
        // Blocks the calling network thread, while it still holds the lock, until the refresh
        // completes.
        val refreshResult = authenticationProvider.refreshToken().blockingGet()

        when (refreshResult) {
            is GenesisAuthenticationProvider.RefreshTokenResult.Failure.ReauthorizationRequiredError -> {
                authenticationProvider.recordRefreshError(
                    refreshResult.code,
                    refreshResult.message,
                    refreshResult.timestamp
                )
                // Each emission of the expiry stream ends the session through the provider.
                authenticationProvider
                    .sessionExpiredEvents()
                    .subscribe { authenticationProvider.onSessionExpired() }
            }
            else -> Unit
        }
    }

    /**
     * A null token leaves the builder unchanged; header() replaces any earlier Authorization
     * value, so the retry overwrites the stale token.
     */
    private fun attachBearerToken(builder: Request.Builder, bearerToken: String?): Request.Builder {
        bearerToken?.let { "Bearer $it" }?.let { bearer ->
            builder.header("Authorization", bearer)
        }
        return builder
    }
}
