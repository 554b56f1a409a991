package auth.b2c

import nb.b_2
import nb.r_2
import nu.y_2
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
