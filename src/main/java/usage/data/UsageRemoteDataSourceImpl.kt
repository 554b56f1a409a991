/*
 * Each call fetches from UsageApi2 and converts the response with toResult. The body is mapped
 * through that interval's mapper object, which with makes the receiver so its extension functions
 * apply.
 */
package usage.data

import nz.co.brarora.appcommons.extensions.toResult
import usage.DailyUsageMapper
import usage.HourlyUsageMapper
import usage.MonthlyUsageMapper
import usage.UsageRemoteDataSource
import usage.api.UsageApi2

/**
 * The advanced natural gas usage over UsageApi2, mapped as the electricity source maps its own.
 */
class UsageRemoteDataSourceImpl(private val api: UsageApi2) : UsageRemoteDataSource {

    /**
     * An empty startDate switches to fetchMonthlyUsageUntil, so only endDate bounds the request.
     * Any non-empty value goes to fetchMonthlyUsage.
     */
    override fun getMonthlyUsage(startDate: String, endDate: String) =
        (if (startDate.isNotEmpty()) api.fetchMonthlyUsage(startDate, endDate) else api.fetchMonthlyUsageUntil(endDate))
            .toResult({ with(MonthlyUsageMapper) { it.toMonthlyUsageModel() } })

    /**
     * Hourly and daily have no such fallback, so an empty startDate is sent to the API as it is.
     */
    override fun getHourlyUsage(startDate: String, endDate: String) =
        api.fetchHourlyUsage(startDate, endDate).toResult({ with(HourlyUsageMapper) { it.toHourlyUsageModel() } })

    override fun getDailyUsage(startDate: String, endDate: String) =
        api.fetchDailyUsage(startDate, endDate).toResult({ with(DailyUsageMapper) { it.toDailyUsageModel() } })
}
