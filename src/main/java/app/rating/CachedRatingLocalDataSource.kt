/*
 * Keeps the last rating prompt time in a SingleItemCache, exposing reads as an Observable and
 * writes as a Completable.
 */
package app.rating

import cache.SingleItemCache
import io.reactivex.Completable
import io.reactivex.Observable

class CachedRatingLocalDataSource(private val cache: SingleItemCache<Long>) :
    RatingLocalDataSource {
    /**
     * Each read converts a new cache.get() call into an Observable.
     */
    override val lastPromptTime: Observable<Long>
        get() = cache.get().toObservable()

    override fun savePromptTime(timestamp: Long): Completable {
        return cache.put(timestamp)
    }
}
