/*
 * There is one call per interval. Each takes the range as start and end date strings and emits
 * ModelResult wrappers of the matching usage model.
 */
package usage

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.sydedex.genesis.feature.usage.common.model.UsageModel.DailyUsageModel
import nz.co.sydedex.genesis.feature.usage.common.model.UsageModel.HourlyUsageModel
import nz.co.sydedex.genesis.feature.usage.common.model.UsageModel.MonthlyUsageModel

/**
 * Smart meter usage for a date range, per interval.
 */
interface UsageRepository {
    /**
     * The strings go to implementations unchecked.
     */
    fun getMonthlyUsage(startDate: String, endDate: String): Observable<ModelResult<MonthlyUsageModel>>
    fun getHourlyUsage(startDate: String, endDate: String): Observable<ModelResult<HourlyUsageModel>>
    fun getDailyUsage(startDate: String, endDate: String): Observable<ModelResult<DailyUsageModel>>
}
