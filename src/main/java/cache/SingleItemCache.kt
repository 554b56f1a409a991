package cache

import io.reactivex.Completable as b_2
import io.reactivex.Maybe as g_2

/**
 * A cache holding a single item, so put and get take no key.
 */
interface SingleItemCache<T> {
    fun put(item: T): b_2
    fun clear(): b_2
    fun get(): g_2<T>
}
