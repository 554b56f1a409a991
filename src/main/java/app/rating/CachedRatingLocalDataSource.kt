package app.rating

import cache.SingleItemCache
import nb.Completable
import nb.Observable

/**
 * Holds the last prompt time as the cache's single Long item.
 */
class CachedRatingLocalDataSource(private val cache: SingleItemCache<Long>) :
    RatingLocalDataSource {
    override val lastPromptTime: Observable<Long>
        get() = cache.get().t()

    override fun savePromptTime(timestamp: Long): Completable {
        return cache.put(timestamp)
    }
}
