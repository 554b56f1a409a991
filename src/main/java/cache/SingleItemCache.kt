package cache

import nb.b_2
import nb.g_2

/**
 * A cache holding a single item, so put and get take no key.
 */
interface SingleItemCache<T> {
    fun put(item: T): b_2
    fun clear(): b_2
    fun get(): g_2<T>
}
