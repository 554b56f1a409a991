/*
 * This is the abstraction callers use instead of the Retrofit interface. refreshToken and logout
 * take only the redirect URI, token and policy, and the implementation supplies the client id,
 * scope and grant type.
 */
package auth.b2c

import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.Response
import nz.co.sydedex.genesis.feature.login.domain.model.TokenData

interface B2CAuthDataSource {
  fun requestToken(
      policy: String,
      grantType: String,
      clientId: String,
      scope: String,
      redirectURI: String,
      code: String,
      verifier: String?
  ): Single<Response<TokenData>>

  fun refreshToken(
      redirectURI: String,
      refreshToken: String,
      policy: String
  ): Single<Response<TokenData>>

  fun logout(
      redirectURI: String,
      policy: String
  ): Completable
}
