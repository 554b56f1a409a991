package cache

import io.reactivex.subjects.PublishSubject
import io.reactivex.Observable

/**
 * This is a wrapper for another cache implementation, which monitors
 * put, remove and clear operations by emitting cache invalidation events
 *
 * It can be combined with caching implementation that monitors this stream
 * and knows what to invalidate when stuff happens
 */
class NotifyingKeyedCache<K, V>(private val wrappedCache: KeyedCache<K, V>) : KeyedCache<K, V> {

    /**
     * Shared by clear, put and remove; each emits Unit with no key, so listeners can't tell what
     * changed.
     */
    private val events = PublishSubject.create<Unit>()

    override fun clear() = wrappedCache.clear().doOnComplete(this::notifyClear)

    override fun getAll(keyFilter: (K) -> Boolean) = wrappedCache.getAll(keyFilter)

    override fun remove(key: K) = wrappedCache.remove(key).doOnComplete(this::notifyRemove)

    val invalidationEvents: Observable<Unit>
        get() = events.hide()

    override fun get(key: K) = wrappedCache.get(key)

    override fun put(key: K, item: V) = wrappedCache.put(key, item).doOnComplete(this::notifyPut)

    /**
     * Kept as one method per operation, though all three emit the same Unit.
     */
    private fun notifyClear() {
        events.onNext(Unit)
    }

    private fun notifyPut() {
        events.onNext(Unit)
    }

    private fun notifyRemove() {
        events.onNext(Unit)
    }
}
