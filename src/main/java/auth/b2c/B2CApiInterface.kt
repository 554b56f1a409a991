package auth.b2c

import io.reactivex.Completable as b_2
import io.reactivex.Single as r_2
import retrofit2.Response as y_2
import nz.co.sydedex.genesis.feature.login.domain.model.TokenData
import retrofit2.http.GET as f_2
import retrofit2.http.POST as o_2
import retrofit2.http.Query as t_2

/**
 * Every call sends the policy under the "p" key. requestToken and refreshToken share the "token"
 * path and differ only in code/code_verifier versus refresh_token.
 */
interface B2CApiInterface {

  @o_2("token")
  fun requestToken(
      @t_2("p") policy: String,
      @t_2("grant_type") grantType: String,
      @t_2("client_id") clientId: String,
      @t_2("scope") scope: String,
      @t_2("redirect_uri") redirectURI: String,
      @t_2("code") authCod: String,
      @t_2("code_verifier") verifier: String?
  ): r_2<y_2<TokenData>>

  @o_2("token")
  fun refreshToken(
      @t_2("p") policy: String,
      @t_2("grant_type") grantType: String,
      @t_2("client_id") clientId: String,
      @t_2("scope") scope: String,
      @t_2("redirect_uri") redirectURI: String,
      @t_2("refresh_token") refreshToken: String
  ): r_2<y_2<TokenData>>

  /**
   * The parameter named grantType is sent as post_logout_redirect_uri, so callers pass a redirect
   * URI here.
   */
  @f_2("logout")
  fun logout(
      @t_2("p") policy: String,
      @t_2("post_logout_redirect_uri") grantType: String
  ): b_2

}
