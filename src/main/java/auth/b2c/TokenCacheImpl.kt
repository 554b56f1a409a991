package auth.b2c

import cache.SingleItemCache

/**
 * Each method forwards straight to the injected SingleItemCache, with no extra checks or mapping.
 */
class TokenCacheImpl(
    private val tokenCache: SingleItemCache<B2CTokenBundle>
) : TokenCache {

  override fun getToken(): nb.g_2<B2CTokenBundle> = tokenCache.get()

  override fun saveToken(token: B2CTokenBundle): nb.b_2 = tokenCache.put(token)

  override fun clearToken(): nb.b_2 = tokenCache.clear()
}
