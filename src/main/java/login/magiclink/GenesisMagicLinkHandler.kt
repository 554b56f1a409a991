/*
 * Turns magic link parameters into credentials, sends them to the authentication provider and maps
 * the provider's answer to a LoginResult. Basic links always yield credentials from login and key.
 * B2C links yield a grant only when code and policy are both present. Otherwise the Single emits
 * LoginError at once and the provider is never called. The provider call is subscribed on the io
 * scheduler.
 */
package login.magiclink

import app.auth2.AuthorizationGrant
import app.auth2.MagicLinkCredentials
import app.core.failure.BillFailure
import io.reactivex.schedulers.Schedulers
import login.magiclink.MagicLinkHandler.LoginResult
import login.magiclink.MagicLinkHandler.LoginResult.Failure.ConnectionErrorResult
import login.magiclink.MagicLinkHandler.LoginResult.Failure.LoginError
import io.reactivex.Single
import nz.co.sydedex.genesis.feature.login.GenesisAuthenticationProvider
import nz.co.sydedex.genesis.feature.login.GenesisAuthenticationProvider.AuthorizationResult
import nz.co.sydedex.genesis.feature.login.magiclinkhandler.domain.model.MagicLinkParameters
import nz.co.sydedex.genesis.feature.login.magiclinkhandler.domain.model.MagicLinkParameters.B2CMagicLinkParameters
import nz.co.sydedex.genesis.feature.login.magiclinkhandler.domain.model.MagicLinkParameters.BasicMagicLinkParameters

class GenesisMagicLinkHandler(
    private val authenticationProvider: GenesisAuthenticationProvider
) : MagicLinkHandler {

    override fun authenticate(magicLink: MagicLinkParameters): Single<LoginResult> {
        // Only the B2C branch can produce null, and the elvis turns that null into an immediate
        // LoginError.
        val authInput = when (magicLink) {
            is BasicMagicLinkParameters -> MagicLinkCredentials(magicLink.login, magicLink.key)
            is B2CMagicLinkParameters -> getB2CMagicLinkCreds(magicLink)
        } ?: return Single.just(LoginError())

        return authenticationProvider.authorize(authInput)
            .map {
                when (it) {
                    is AuthorizationResult.Success -> {
                        // The session is cleared inside map, before Success reaches the
                        // subscriber.
                        authenticationProvider.clearSession()
                        LoginResult.Success
                    }
                    is AuthorizationResult.Failure.GenericConnectionError -> ConnectionErrorResult(BillFailure.Connection)
                    // Cancellation and rejected credentials both become a LoginError with no
                    // cause, so callers cannot tell them apart.
                    AuthorizationResult.Failure.CancelledFailure -> LoginError()
                    AuthorizationResult.Failure.InvalidCredentialsFailure -> LoginError()
                }
            }
            .subscribeOn(Schedulers.io())
    }

    // A B2C link can only be used when it carries both a code and a policy
    private fun getB2CMagicLinkCreds(magicLink: B2CMagicLinkParameters): AuthorizationGrant? {
        val code = magicLink.code
        val policy = magicLink.policy
        return if (code != null && policy != null)
            // A missing isImpersonation counts as false, and the verifier is passed through
            // unchanged, whether null or not.
            AuthorizationGrant(code, policy, magicLink.isImpersonation ?: false, magicLink.verifier)
        else null
    }
}
