package cache

import nb.l_2

class InvalidatingSingleCache<T>(private val wrappedCache: SingleItemCache<T>,
                                 invalidationEvents: l_2<Unit>)
    : SingleItemCache<T> {

    /**
     * Registered once at construction; the block clears the wrapped cache whenever it runs.
     */
    init {
        invalidationEvents.H {
            wrappedCache.clear() // invalidate cache
        }.t()
    }

    override fun put(item: T) = wrappedCache.put(item)
    override fun clear() = wrappedCache.clear()
    override fun get() = wrappedCache.get()
}
