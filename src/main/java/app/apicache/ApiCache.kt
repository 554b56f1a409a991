package app.apicache

import io.reactivex.Completable as b_2
import io.reactivex.Maybe as g_2

interface ApiCache {

    fun get(key: String): g_2<ApiCacheModel>

    fun put(key: String, item: String, maxStale: Int): b_2

    fun remove(key: String): b_2

    fun clear(): b_2

    /**
     * lastUpdated is the epoch milliseconds at the time of put. maxStale is stored so readers can
     * judge freshness.
     */
    data class ApiCacheModel(val lastUpdated: Long, val model: String, val maxStale: Int)
}
