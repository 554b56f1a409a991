/*
 * Shorthand for wrapping this single-item cache in InvalidatingSingleCache, driven by the events.
 */
package cache

import io.reactivex.Observable

fun <T> SingleItemCache<T>.withInvalidation(
        invalidationEvents: Observable<Unit>): SingleItemCache<T> =
        InvalidatingSingleCache(this, invalidationEvents)
