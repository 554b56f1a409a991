/*
 * Reactive storage for a single B2CTokenBundle: a read returns a Maybe, while save and clear
 * return Completables.
 */
package auth.b2c

interface TokenCache {
  fun getToken(): io.reactivex.Maybe<B2CTokenBundle>

  fun saveToken(token: B2CTokenBundle): io.reactivex.Completable

  fun clearToken(): io.reactivex.Completable
}
