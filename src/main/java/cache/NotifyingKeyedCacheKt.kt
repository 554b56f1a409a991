/*
 * Shorthand for wrapping this cache so put, remove and clear emit events.
 */
package cache

fun <K, V> KeyedCache<K, V>.withNotifying() = NotifyingKeyedCache(this)
