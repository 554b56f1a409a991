package cache

import io.reactivex.Observable as l_2

/**
 * Wraps this cache so every invalidation event clears all its entries.
 */
fun <K, V> KeyedCache<K, V>.withInvalidation(
        invalidationEvents: l_2<Unit>): KeyedCache<K, V> =
        InvalidatingKeyedCache(this, invalidationEvents)
