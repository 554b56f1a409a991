package cache.ttl

import cache.SingleItemCache
import io.reactivex.Completable as b_2
import io.reactivex.Maybe as g_2

open class ExpiringCache<T>(
    private val clock: () -> Long = { System.currentTimeMillis() },
    private val ttlSeconds: Long,
    private val cache: SingleItemCache<T>): SingleItemCache<T> {

    override fun clear(): b_2 = cache.clear()

    override fun get(): g_2<T> {

        return if(isExpired()) g_2.empty()
        else cache.get()
    }

    // Null until the first put, so an empty start never reports expiry. A clock equal to the
    // deadline is not yet expired.
    private fun isExpired() = expiresAtMillis?.let {
        clock() > it
    } ?: false

    private fun refreshExpiry() {

        // Example: ttlSeconds 5 at clock 2000 gives 7000.
        expiresAtMillis = clock() + ttlSeconds * 1000
    }

    override fun put(item: T): b_2 {
        return cache.put(item).doOnComplete {
            refreshOnComplete()
        }
    }

    private fun refreshOnComplete() {
        refreshExpiry()
    }

    private var expiresAtMillis: Long? = null
}
