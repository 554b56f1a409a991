package auth.b2c

/**
 * TokenCacheImpl forwards each of these calls to a SingleItemCache of B2CTokenBundle.
 */
interface TokenCache {
  fun getToken(): nb.g_2<B2CTokenBundle>

  fun saveToken(token: B2CTokenBundle): nb.b_2

  fun clearToken(): nb.b_2
}
