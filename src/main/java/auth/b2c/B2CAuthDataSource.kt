package auth.b2c

import io.reactivex.Completable as b_2
import io.reactivex.Single as r_2
import retrofit2.Response as y_2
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
  ): r_2<y_2<TokenData>>

  /**
   * Takes no client id, scope or grant type, because the implementation supplies them from
   * B2CClientProvider.
   */
  fun refreshToken(
      redirectURI: String,
      refreshToken: String,
      policy: String
  ): r_2<y_2<TokenData>>

  fun logout(
      redirectURI: String,
      policy: String
  ): b_2
}
