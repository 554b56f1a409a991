/*
 * Wraps a single-item cache so each invalidation event clears it. All other calls pass through
 * unchanged.
 */
package cache

import io.reactivex.Observable

class InvalidatingSingleCache<T>(private val wrappedCache: SingleItemCache<T>,
                                 invalidationEvents: Observable<Unit>)
    : SingleItemCache<T> {

    init {
        // Subscribes at construction. A failed clear is swallowed, so later events still
        // invalidate.
        invalidationEvents.flatMapCompletable {
            wrappedCache.clear().onErrorComplete() // invalidate cache
        }.subscribe()
    }

    override fun put(item: T) = wrappedCache.put(item)
    override fun clear() = wrappedCache.clear()
    override fun get() = wrappedCache.get()
}
