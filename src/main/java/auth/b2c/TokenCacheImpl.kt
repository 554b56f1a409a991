/*
 * Implements TokenCache by passing each call straight to a SingleItemCache, so getToken's Maybe
 * comes directly from the cache's get.
 */
package auth.b2c

import cache.SingleItemCache

class TokenCacheImpl(
    private val tokenCache: SingleItemCache<B2CTokenBundle>
) : TokenCache {

  override fun getToken(): io.reactivex.Maybe<B2CTokenBundle> = tokenCache.get()

  override fun saveToken(token: B2CTokenBundle): io.reactivex.Completable = tokenCache.put(token)

  override fun clearToken(): io.reactivex.Completable = tokenCache.clear()
}
