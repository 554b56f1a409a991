package app.login

import nb.r_2
import nz.co.sydedex.genesis.feature.login.GenesisAuthenticationProvider

/**
 * Validity depends only on whether the provider emits a token, not on its contents.
 */
class AuthTokenValidator(private val authenticationProvider: GenesisAuthenticationProvider) :
    TokenValidator {

    override fun checkTokenValid(): r_2<Boolean> {
        // Any token counts as valid; no token falls back to false
        return authenticationProvider.observeToken()
            .n { true }
            .e(false)
            .u()
    }
}
