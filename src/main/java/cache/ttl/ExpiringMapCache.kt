/*
 * Wraps a KeyedCache with one deadline shared by every key. Any completed put moves it to
 * ttlSeconds past the clock, and once the clock passes it, get returns empty for all keys. getAll,
 * remove and clear forward to the inner cache without checking the deadline.
 */
package cache.ttl

import cache.KeyedCache
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

class ExpiringMapCache<K, V>(
    private val clock: () -> Long = { System.currentTimeMillis() },
    private val ttlSeconds: Long,
    private val cache: KeyedCache<K,V>
): KeyedCache<K, V> {

    // This is null until the first completed put, so nothing expires before then.
    private fun isExpired() = expiresAtMillis?.let {
        clock() > it
    } ?: false

    private fun refreshExpiry() {
        expiresAtMillis = clock() + ttlSeconds * 1000
    }

    override fun clear(): Completable = cache.clear()

    override fun getAll(keyFilter: (K)->Boolean): Single<List<V>> {
        return cache.getAll(keyFilter)
    }

    override fun remove(key: K): Completable {
        return cache.remove(key)
    }

    override fun get(key: K): Maybe<V> {
        return if(isExpired()) Maybe.empty()
        else cache.get(key)
    }

    override fun put(key: K, value: V): Completable {
        // doOnComplete runs only if the inner put succeeds, so a failed put leaves the previous
        // deadline in place.
        return cache.put(key, value).doOnComplete { refreshOnComplete() }
    }

    private fun refreshOnComplete() {
        refreshExpiry()
    }

    private var expiresAtMillis: Long? = null

}
