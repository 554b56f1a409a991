/*
 * Reads and saves the last rating prompt time as reactive streams.
 */
package app.rating

import io.reactivex.Completable
import io.reactivex.Observable

interface RatingLocalDataSource {
    val lastPromptTime: Observable<Long>

    fun savePromptTime(timestamp: Long): Completable
}
