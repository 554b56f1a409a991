package app.login

import io.reactivex.Single
import nz.co.sydedex.genesis.feature.login.GenesisAuthenticationProvider

/**
 * Validity depends only on whether the provider emits a token, not on its contents.
 */
class AuthTokenValidator(private val authenticationProvider: GenesisAuthenticationProvider) :
    TokenValidator {

    override fun checkTokenValid(): Single<Boolean> {
        // Any token counts as valid; no token falls back to false
        return authenticationProvider.observeToken()
            .map { true }
            .defaultIfEmpty(false)
            .toSingle()
    }
}
