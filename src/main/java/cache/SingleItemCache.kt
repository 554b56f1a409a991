/*
 * Reactive contract for a cache that holds at most one item.
 */
package cache

import io.reactivex.Completable
import io.reactivex.Maybe

interface SingleItemCache<T> {
    fun put(item: T): Completable
    fun clear(): Completable
    fun get(): Maybe<T>
}
