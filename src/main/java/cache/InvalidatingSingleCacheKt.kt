package cache

import io.reactivex.Observable as l_2

/**
 * Wraps this cache so invalidationEvents clear it; other calls pass through unchanged.
 */
fun <T> SingleItemCache<T>.withInvalidation(
        invalidationEvents: l_2<Unit>): SingleItemCache<T> =
        InvalidatingSingleCache(this, invalidationEvents)
