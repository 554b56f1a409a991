package usage.api

import io.reactivex.Single as r_2
import retrofit2.Response as y_2
import nz.co.sydedex.genesis.feature.usage.common.model.DailyUsage
import nz.co.sydedex.genesis.feature.usage.common.model.HourlyUsage
import nz.co.sydedex.genesis.feature.usage.common.model.MonthlyUsage
import retrofit2.http.GET
import retrofit2.http.Query

interface UsageApi2 {

    /**
     * Dates are sent as the raw strings given. Both are nullable.
     */
    @GET("naturalgas/advanced/aggregatedSiteUsage/hourly")
    fun fetchHourlyUsage(@Query("startDate") startDate: String?,
                         @Query("endDate") endDate: String?): r_2<y_2<HourlyUsage>>

    @GET("naturalgas/advanced/aggregatedSiteUsage/daily")
    fun fetchDailyUsage(@Query("startDate") startDate: String?,
                        @Query("endDate") endDate: String?): r_2<y_2<DailyUsage>>

    @GET("naturalgas/advanced/aggregatedSiteUsage/monthly")
    fun fetchMonthlyUsage(@Query("startDate") startDate: String?,
                          @Query("endDate") endDate: String?): r_2<y_2<MonthlyUsage>>

    /**
     * Uses the same endpoint as fetchMonthlyUsage, but sends only endDate, with no startDate
     * parameter.
     */
    @GET("naturalgas/advanced/aggregatedSiteUsage/monthly")
    fun fetchMonthlyUsageUntil(
        @Query("endDate") endDate: String?
    ): r_2<y_2<MonthlyUsage>>
}
