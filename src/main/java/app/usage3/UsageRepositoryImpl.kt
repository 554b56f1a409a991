package app.usage3

import io.reactivex.Completable as b_2

/**
 * Forwards every call to EventApi with arguments unchanged, so each endpoint's request shape is
 * defined only there.
 */
class UsageRepositoryImpl(
        private val apiInterface: EventApi
) : UsageRepository {

    override fun electricityUsage(usageType: String): b_2 {
        return apiInterface.electricityUsage(usageType)
    }

    override fun naturalPriroRo(): b_2 {
        return apiInterface.naturalPriroRo()
    }

    override fun userVisit(): b_2 {
        return apiInterface.userVisit()
    }

    override fun logoutUser(): b_2 {
        return apiInterface.logoutUser()
    }

    override fun postEvent(eventUrl: String, params: Map<String, String>?): b_2 {
        return apiInterface.postEvent(eventUrl, params)
    }
}
