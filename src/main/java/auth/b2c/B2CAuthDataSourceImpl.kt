/*
 * Adapts B2CAuthDataSource to B2CApiInterface, taking the client id and scope from
 * B2CClientProvider where the caller leaves them out. It returns the Retrofit Single or
 * Completable unchanged.
 */
package auth.b2c

import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.Response
import nz.co.sydedex.genesis.feature.login.domain.model.TokenData

class B2CAuthDataSourceImpl(
    private val b2CApiInterface: B2CApiInterface,
    private val b2CClientProvider: B2CClientProvider
) : B2CAuthDataSource {

  override fun logout(
      redirectURI: String,
      policy: String
  ): Completable {
    // The redirect URI goes into the argument named grantType, which the API sends as
    // post_logout_redirect_uri.
    return b2CApiInterface.logout(
        policy = policy,
        grantType = redirectURI
    )
  }

  override fun requestToken(
      policy: String,
      grantType: String,
      clientId: String,
      scope: String,
      redirectURI: String,
      code: String,
      verifier: String?
  ): Single<Response<TokenData>> {
    // When a verifier is given, the caller's scope is replaced: for example, client id abc gives
    // the scope "openid abc". When the verifier is null, the given scope passes through unchanged.
    val calculateScope = if (verifier != null) "openid ${b2CClientProvider.getClientId()}" else scope
    return b2CApiInterface.requestToken(
        policy = policy,
        grantType = grantType,
        clientId = clientId,
        scope = calculateScope,
        redirectURI = redirectURI,
        authCod = code,
        verifier = verifier
    )
  }

  override fun refreshToken(
      redirectURI: String,
      refreshToken: String,
      policy: String
  ): Single<Response<TokenData>> {
    // The refresh scope always asks for openid and offline_access, followed by the client id.
    return b2CApiInterface.refreshToken(
        policy = policy,
        grantType = "refresh_token",
        clientId = b2CClientProvider.getClientId(),
        scope = "openid offline_access ${b2CClientProvider.getClientId()}",
        redirectURI = redirectURI,
        refreshToken = refreshToken
    )
  }
}
