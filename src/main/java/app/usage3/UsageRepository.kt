/*
 * Event-sending operations the tracker depends on, each a Completable signalling only completion
 * or failure.
 */
package app.usage3

import io.reactivex.Completable

interface UsageRepository {
    fun electricityUsage(usageType: String): Completable
    fun naturalPriroRo(): Completable
    fun userVisit(): Completable
    fun logoutUser(): Completable
    fun postEvent(eventUrl: String, params: Map<String, String>?): Completable
}
