package cache

import io.reactivex.Completable as b_2
import io.reactivex.Maybe as g_2
import io.reactivex.Single as r_2

interface KeyedCache<K, V> {

    fun clear(): b_2

    /**
     * keyFilter defaults to accepting every key, so getAll() returns all values.
     */
    fun getAll(keyFilter: (K) -> Boolean = { true }):  r_2<List<V>>

    fun remove(key: K): b_2

    fun get(key: K): g_2<V>

    fun put(key: K, item: V): b_2
}
