package app.usage3

import io.reactivex.Completable as b_2

/**
 * Event calls used by UsageEventTracker, one per EventApi endpoint.
 */
interface UsageRepository {
    fun electricityUsage(usageType: String): b_2
    fun naturalPriroRo(): b_2
    fun userVisit(): b_2
    fun logoutUser(): b_2
    fun postEvent(eventUrl: String, params: Map<String, String>?): b_2
}
