/*
 * Wraps a SingleItemCache so that get returns empty once the clock passes a deadline set by the
 * last completed put. The deadline lives only in this wrapper, and the injected clock lets callers
 * control time.
 */
package cache.ttl

import cache.SingleItemCache
import io.reactivex.Completable
import io.reactivex.Maybe

open class ExpiringCache<T>(
    private val clock: () -> Long = { System.currentTimeMillis() },
    private val ttlSeconds: Long,
    private val cache: SingleItemCache<T>): SingleItemCache<T> {

    override fun clear(): Completable = cache.clear()

    override fun get(): Maybe<T> {

        return if(isExpired()) Maybe.empty()
        else cache.get()
    }

    // A null deadline before any completed put means the item is never treated as expired. The
    // check is strictly greater, so at exactly the deadline millisecond the item is still
    // returned.
    private fun isExpired() = expiresAtMillis?.let {
        clock() > it
    } ?: false

    private fun refreshExpiry() {

        // Seconds become milliseconds: with the clock at 10_000 and ttlSeconds 5, the deadline is
        // 15_000.
        expiresAtMillis = clock() + ttlSeconds * 1000
    }

    override fun put(item: T): Completable {
        return cache.put(item).doOnComplete {
            refreshOnComplete()
        }
    }

    private fun refreshOnComplete() {
        refreshExpiry()
    }

    private var expiresAtMillis: Long? = null
}
