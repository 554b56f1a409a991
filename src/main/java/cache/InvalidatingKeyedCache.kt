/*
 * Wraps a keyed cache so that every event on the given stream clears it. All reads and writes pass
 * straight through to the wrapped cache.
 */
package cache

import io.reactivex.Observable

class InvalidatingKeyedCache<K, V>(private val wrappedCache: KeyedCache<K, V>,
                                   invalidationEvents: Observable<Unit>)
    : KeyedCache<K, V> {

    init {
        // onErrorComplete stops a failed clear from ending the subscription, so later events still
        // clear the cache.
        invalidationEvents.flatMapCompletable {
            clear().onErrorComplete() // invalidate cache
        }.subscribe()
    }

    override fun clear() = wrappedCache.clear()
    override fun getAll(keyFilter: (K) -> Boolean) = wrappedCache.getAll(keyFilter)
    override fun remove(key: K) = wrappedCache.remove(key)
    override fun get(key: K) = wrappedCache.get(key)
    override fun put(key: K, item: V) = wrappedCache.put(key, item)
}
