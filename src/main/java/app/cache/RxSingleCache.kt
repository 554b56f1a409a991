/*
 * Holds at most one item in memory. put and clear run on subscription, but get reads the item when
 * called, so its Maybe reflects that moment.
 */
package app.cache

import cache.SingleItemCache
import io.reactivex.Completable
import io.reactivex.Maybe

open class RxSingleCache<T> : SingleItemCache<T> {

    private var item: T? = null

    override fun put(item: T): Completable = Completable.fromAction { this.item = item }

    override fun clear(): Completable = Completable.fromAction { item = null }

    override fun get(): Maybe<T> = item?.let { Maybe.just(it) } ?: Maybe.empty()
}
