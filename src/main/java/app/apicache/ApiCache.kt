/*
 * Declares a reactive string cache by key; each entry holds its last-updated time, stored text and
 * max-stale value.
 */
package app.apicache

import io.reactivex.Completable
import io.reactivex.Maybe

interface ApiCache {

    fun get(key: String): Maybe<ApiCacheModel>

    fun put(key: String, item: String, maxStale: Int): Completable

    fun remove(key: String): Completable

    fun clear(): Completable

    data class ApiCacheModel(val lastUpdated: Long, val model: String, val maxStale: Int)
}
