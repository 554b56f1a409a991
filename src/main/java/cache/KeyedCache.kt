/*
 * Reactive contract for a key-value cache. A lookup may be empty, and writes either complete or
 * fail.
 */
package cache

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

interface KeyedCache<K, V> {

    fun clear(): Completable

    fun getAll(keyFilter: (K) -> Boolean = { true }):  Single<List<V>>

    fun remove(key: K): Completable

    fun get(key: K): Maybe<V>

    fun put(key: K, item: V): Completable
}
