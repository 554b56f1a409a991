/*
 * Declares the Retrofit calls to the B2C token and logout endpoints, and every argument, including
 * the p policy, is sent as a URL query parameter. The token calls return the whole Response so
 * callers can read the status and error body.
 */
package auth.b2c

import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.Response
import nz.co.sydedex.genesis.feature.login.domain.model.TokenData
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface B2CApiInterface {

  /**
   * A null verifier is left out of the URL, because Retrofit skips query parameters whose value is
   * null.
   */
  @POST("token")
  fun requestToken(
      @Query("p") policy: String,
      @Query("grant_type") grantType: String,
      @Query("client_id") clientId: String,
      @Query("scope") scope: String,
      @Query("redirect_uri") redirectURI: String,
      @Query("code") authCod: String,
      @Query("code_verifier") verifier: String?
  ): Single<Response<TokenData>>

  @POST("token")
  fun refreshToken(
      @Query("p") policy: String,
      @Query("grant_type") grantType: String,
      @Query("client_id") clientId: String,
      @Query("scope") scope: String,
      @Query("redirect_uri") redirectURI: String,
      @Query("refresh_token") refreshToken: String
  ): Single<Response<TokenData>>

  @GET("logout")
  fun logout(
      @Query("p") policy: String,
      @Query("post_logout_redirect_uri") grantType: String
  ): Completable

}
