package app.apicache

import cache.KeyedCache
import io.reactivex.Completable as b_2
import io.reactivex.Maybe as g_2

class ApiCacheImpl(private val cache: KeyedCache<String, ApiCache.ApiCacheModel>) : ApiCache {
    override fun get(key: String): g_2<ApiCache.ApiCacheModel> {
        return cache.get(key)
    }

    override fun put(key: String, item: String, maxStale: Int): b_2 {
        // The time is taken at write time, so putting a key again resets its age.
        return cache.put(key, ApiCache.ApiCacheModel(now(), item, maxStale))
    }

    override fun remove(key: String): b_2 {
        return cache.remove(key)
    }

    override fun clear(): b_2 {
        return cache.clear()
    }

    private fun now() = System.currentTimeMillis()
}
