package nz.co.sydedex.genesis.feature.login

import ft.b0_2
import ft.d0_2
import ft.w_2
import ft.z_2

class AuthTokenInterceptor(
    private val authenticationProvider: GenesisAuthenticationProvider,
    private val preAuthHttpClient: z_2,
) : w_2 {

    override fun intercept(chain: w_2.a_2): d0_2 {
        val request = chain.k()
        val currentToken = authenticationProvider.currentToken().accessToken
        val requestWithAcceptHeader = request.h()
        requestWithAcceptHeader.d("Accept", "application/json")

        val response = chain.b(attachBearerToken(requestWithAcceptHeader, currentToken).b())

        // Only a 401 starts a refresh, and locking the shared client lets one request refresh at a
        // time.
        if (response.k() == 401)
            synchronized(preAuthHttpClient) {
                // Another request may already have refreshed the token while this one waited for the lock
                if (authenticationProvider.currentToken().accessToken == currentToken)
                    refreshOrReauthorize()
                // Retries just once with the current token, so a second 401 is returned as is. A
                // null token returns the first 401.
                authenticationProvider.currentToken()?.accessToken?.let {
                    val responseWithRefreshedBearerToken =
                        attachBearerToken(requestWithAcceptHeader, authenticationProvider.currentToken().accessToken)
                            .b()
                    response.close()
                    return chain.b(responseWithRefreshedBearerToken)
                }
            }
        return response
    }

    private fun refreshOrReauthorize() {
        val refreshToken = authenticationProvider.refreshToken().e()

        // Only reauthorization errors are handled. Other results and null are ignored, and the
        // retry still goes ahead.
        when (refreshToken) {
            is GenesisAuthenticationProvider.RefreshTokenResult.Failure.ReauthorizationRequiredError -> {
                authenticationProvider.recordRefreshError(
                    refreshToken.code,
                    refreshToken.message,
                    refreshToken.timestamp
                )
                authenticationProvider
                    .sessionExpiredEvents()
                    .l0 { authenticationProvider.onSessionExpired() }
            }
        }
    }

    /**
     * A null token adds no Authorization header.
     */
    private fun attachBearerToken(builder: b0_2.a_2, bearerToken: String?): b0_2.a_2 {
        bearerToken?.let { "Bearer $it" }?.let { bearer ->
            builder.d("Authorization", bearer)
        }
        return builder
    }
}
