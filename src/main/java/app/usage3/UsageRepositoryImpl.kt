/*
 * Passes each event call straight to the Retrofit EventApi with unchanged arguments, so request
 * timing and errors are those of the returned Completable.
 */
package app.usage3

import io.reactivex.Completable

class UsageRepositoryImpl(
        private val apiInterface: EventApi
) : UsageRepository {

    override fun electricityUsage(usageType: String): Completable {
        return apiInterface.electricityUsage(usageType)
    }

    override fun naturalPriroRo(): Completable {
        return apiInterface.naturalPriroRo()
    }

    override fun userVisit(): Completable {
        return apiInterface.userVisit()
    }

    override fun logoutUser(): Completable {
        return apiInterface.logoutUser()
    }

    /**
     * params may be null and is forwarded as is.
     */
    override fun postEvent(eventUrl: String, params: Map<String, String>?): Completable {
        return apiInterface.postEvent(eventUrl, params)
    }
}
