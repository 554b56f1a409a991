package cache.ttl

import cache.KeyedCache
import io.reactivex.Completable as b_2
import io.reactivex.Maybe as g_2
import io.reactivex.Single as r_2

/**
 * One expiry time covers every key. Only get checks it, so getAll and remove still reach entries
 * after the TTL passes.
 */
class ExpiringMapCache<K, V>(
    private val clock: () -> Long = { System.currentTimeMillis() },
    private val ttlSeconds: Long,
    private val cache: KeyedCache<K,V>
): KeyedCache<K, V> {

    // Null until the first put, so nothing expires before then. A clock equal to the deadline
    // still counts as live.
    private fun isExpired() = expiresAtMillis?.let {
        clock() > it
    } ?: false

    private fun refreshExpiry() {
        // Example: ttlSeconds 30 at clock 1000 gives 31000.
        expiresAtMillis = clock() + ttlSeconds * 1000
    }

    override fun clear(): b_2 = cache.clear()

    override fun getAll(keyFilter: (K)->Boolean): r_2<List<V>> {
        return cache.getAll(keyFilter)
    }

    override fun remove(key: K): b_2 {
        return cache.remove(key)
    }

    override fun get(key: K): g_2<V> {
        return if(isExpired()) g_2.empty()
        else cache.get(key)
    }

    override fun put(key: K, value: V): b_2 {
        return cache.put(key, value).doOnComplete { refreshOnComplete() }
    }

    private fun refreshOnComplete() {
        refreshExpiry()
    }

    private var expiresAtMillis: Long? = null

}
