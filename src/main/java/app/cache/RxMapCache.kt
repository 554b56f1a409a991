/*
 * Keeps key-value pairs in an in-memory HashMap and exposes each operation as an Rx type. get,
 * put, remove and clear act only when subscribed, while getAll filters the map at call time.
 */
package app.cache

import cache.KeyedCache
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

class RxMapCache<K, V> : KeyedCache<K, V> {

    private val lazyMap: MutableMap<K, V> by lazy { HashMap<K, V>() }
    private val map get() = lazyMap

    /**
     * Deferred so the lookup happens on each subscription; a missing key gives an empty Maybe.
     */
    override fun get(key: K): Maybe<V> = Maybe.defer {
        map[key]?.let { Maybe.just(it) } ?: Maybe.empty()
    }

    override fun remove(key: K): Completable = Completable.fromAction {
        map.remove(key)
    }

    override fun clear(): Completable = Completable.fromAction { map.clear() }

    override fun put(key: K, item: V): Completable = Completable.fromAction {
        map.put(key, item)
    }

    /**
     * Copies matches in the map's iteration order; when nothing matches, the result is an empty
     * list.
     */
    override fun getAll(predicate: (key: K) -> Boolean): Single<List<V>> {
        val matches = LinkedHashMap<K, V>()

        for (e in map) {
            if (predicate(e.key)) {
                matches.put(e.key, e.value)
            }
        }

        return Single.just(matches.values.toList())
    }
}
