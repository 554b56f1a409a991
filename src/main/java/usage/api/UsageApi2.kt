/*
 * Declares Retrofit GET endpoints for natural-gas site usage aggregated by hour, day or month over
 * a date range, each returning the raw response in a Single.
 */
package usage.api

import io.reactivex.Single
import retrofit2.Response
import nz.co.sydedex.genesis.feature.usage.common.model.DailyUsage
import nz.co.sydedex.genesis.feature.usage.common.model.HourlyUsage
import nz.co.sydedex.genesis.feature.usage.common.model.MonthlyUsage
import retrofit2.http.GET
import retrofit2.http.Query

interface UsageApi2 {

    /**
     * Retrofit leaves out a query parameter whose value is null, so either date may be omitted.
     */
    @GET("naturalgas/advanced/aggregatedSiteUsage/hourly")
    fun fetchHourlyUsage(@Query("startDate") startDate: String?,
                         @Query("endDate") endDate: String?): Single<Response<HourlyUsage>>

    @GET("naturalgas/advanced/aggregatedSiteUsage/daily")
    fun fetchDailyUsage(@Query("startDate") startDate: String?,
                        @Query("endDate") endDate: String?): Single<Response<DailyUsage>>

    @GET("naturalgas/advanced/aggregatedSiteUsage/monthly")
    fun fetchMonthlyUsage(@Query("startDate") startDate: String?,
                          @Query("endDate") endDate: String?): Single<Response<MonthlyUsage>>

    /**
     * Uses the same monthly path as fetchMonthlyUsage but sends only endDate.
     */
    @GET("naturalgas/advanced/aggregatedSiteUsage/monthly")
    fun fetchMonthlyUsageUntil(
        @Query("endDate") endDate: String?
    ): Single<Response<MonthlyUsage>>
}
