/*
 * Shorthand for wrapping this keyed cache in InvalidatingKeyedCache, driven by the events.
 */
package cache

import io.reactivex.Observable

fun <K, V> KeyedCache<K, V>.withInvalidation(
        invalidationEvents: Observable<Unit>): KeyedCache<K, V> =
        InvalidatingKeyedCache(this, invalidationEvents)
