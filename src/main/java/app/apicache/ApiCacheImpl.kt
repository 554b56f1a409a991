/*
 * Implements ApiCache by passing each call straight to a KeyedCache and stamping entries with the
 * wall-clock time on put.
 */
package app.apicache

import cache.KeyedCache
import io.reactivex.Completable
import io.reactivex.Maybe

class ApiCacheImpl(private val cache: KeyedCache<String, ApiCache.ApiCacheModel>) : ApiCache {
    override fun get(key: String): Maybe<ApiCache.ApiCacheModel> {
        return cache.get(key)
    }

    override fun put(key: String, item: String, maxStale: Int): Completable {
        // lastUpdated comes from System.currentTimeMillis at put time, so callers cannot set it.
        return cache.put(key, ApiCache.ApiCacheModel(now(), item, maxStale))
    }

    override fun remove(key: String): Completable {
        return cache.remove(key)
    }

    override fun clear(): Completable {
        return cache.clear()
    }

    private fun now() = System.currentTimeMillis()
}
