package cache

import io.reactivex.Observable as l_2

class InvalidatingSingleCache<T>(private val wrappedCache: SingleItemCache<T>,
                                 invalidationEvents: l_2<Unit>)
    : SingleItemCache<T> {

    /**
     * Registered once at construction; the block clears the wrapped cache whenever it runs.
     */
    init {
        invalidationEvents.flatMapCompletable {
            wrappedCache.clear().onErrorComplete() // invalidate cache
        }.subscribe()
    }

    override fun put(item: T) = wrappedCache.put(item)
    override fun clear() = wrappedCache.clear()
    override fun get() = wrappedCache.get()
}
